import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import TalsaRa.MaSaferJava_v2017.MadecZip;

/**
 * The caller's part, as a download page would do it. Run from the root after the build:
 * java -cp target/classes example/DecryptFile.java <settings file> <temp directory> <input file> <output file> <user id>
 */
public class DecryptFile {
	public static void main( String[] args ) throws Exception {
		MadecZip madeczip = new MadecZip( args[ 0 ] ) ;
		madeczip.iSetZipTempDirectory( args[ 1 ] ) ;

		File fInFile = new File( args[ 2 ] ) ;
		String strRetCode = "" ;
		InputStream in = new FileInputStream( fInFile ) ;
		OutputStream out = new FileOutputStream( args[ 3 ] ) ;

		long llSize = madeczip.lGetDecryptFileSize( fInFile.getName(), args[ 4 ], fInFile.length(), in ) ;
		if( llSize > 0 ) {
			System.out.println( "size = " + llSize ) ;
			strRetCode = madeczip.strMadec( out ) ;
			System.out.println( "code = " + strRetCode ) ;
		} else {
			strRetCode = madeczip.strGetErrorCode() ;
			System.out.println( "code = " + strRetCode + " " + madeczip.strGetErrorMessage( strRetCode ) ) ;
		}
		in.close() ;
		out.close() ;

		if( strRetCode.equals( "00000" ) == false ) System.exit( 1 ) ;
	}
}
