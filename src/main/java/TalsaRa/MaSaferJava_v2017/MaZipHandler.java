package TalsaRa.MaSaferJava_v2017;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Unpacks a zip file into a directory and packs a directory into a zip file, for MadecZip.
 * Both return 0 on success and a negative value on failure.
 */
public class MaZipHandler {
	int giDebug = 0 ;

	public MaZipHandler( int iDebug ) {
		giDebug = iDebug ;
	}

	/**
	 * Makes strDestDirectory and unpacks every entry into it. -1 when the directory cannot be
	 * made, -2 for an entry whose path leads out of it, -200 on an exception.
	 */
	public int iMaUnZip( String strDestDirectory, String strZipFile ) {
		if( giDebug == 1 ) System.out.println( "MADRM MaZipHandler:iMaUnZip() strDestDirectory = ["+ strDestDirectory +"] strZipFile = ["+ strZipFile +"]" ) ;

		File fDestDir = new File( strDestDirectory ) ;
		if( fDestDir.mkdirs() == false && fDestDir.isDirectory() == false ) {
			System.out.println( "MADRM ERR MaZipHandler:iMaUnZip() mkdirs error = ["+ strDestDirectory +"]" ) ;
			return -1 ;
		}

		try( ZipInputStream zis = new ZipInputStream( new BufferedInputStream( new FileInputStream( strZipFile ) ) ) ) {
			String strDestPath = fDestDir.getCanonicalPath() + File.separator ;
			ZipEntry entry ;
			while( ( entry = zis.getNextEntry() ) != null ) {
				File fEntry = new File( fDestDir, entry.getName() ) ;
				if( fEntry.getCanonicalPath().startsWith( strDestPath ) == false ) {
					System.out.println( "MADRM ERR MaZipHandler:iMaUnZip() entry out of the directory = ["+ entry.getName() +"]" ) ;
					return -2 ;
				}
				if( giDebug == 1 ) System.out.println( "MADRM MaZipHandler:iMaUnZip() entry = ["+ entry.getName() +"]" ) ;
				if( entry.isDirectory() ) {
					fEntry.mkdirs() ;
					continue ;
				}
				fEntry.getParentFile().mkdirs() ;
				try( OutputStream bwBuff = new BufferedOutputStream( new FileOutputStream( fEntry ) ) ) {
					zis.transferTo( bwBuff ) ;
				}
			}
		} catch( Exception e ) {
			System.out.println( "MADRM ERR MaZipHandler:iMaUnZip(exception) strZipFile = ["+ strZipFile +"]" ) ;
			System.out.println( e ) ;
			return -200 ;
		}

		return 0 ;
	}

	/**
	 * Packs every file and directory under strSrcDirectory into strZipFile, named by its path
	 * relative to strSrcDirectory. -200 on an exception.
	 */
	public int iMaZip( String strSrcDirectory, String strZipFile ) {
		if( giDebug == 1 ) System.out.println( "MADRM MaZipHandler:iMaZip() strSrcDirectory = ["+ strSrcDirectory +"] strZipFile = ["+ strZipFile +"]" ) ;

		try( ZipOutputStream zos = new ZipOutputStream( new BufferedOutputStream( new FileOutputStream( strZipFile ) ) ) ) {
			vZipDirectory( zos, new File( strSrcDirectory ), "" ) ;
		} catch( Exception e ) {
			System.out.println( "MADRM ERR MaZipHandler:iMaZip(exception) strZipFile = ["+ strZipFile +"]" ) ;
			System.out.println( e ) ;
			return -200 ;
		}

		return 0 ;
	}

	void vZipDirectory( ZipOutputStream zos, File fDir, String strPrefix ) throws Exception {
		File[] fChildFile = fDir.listFiles() ;
		for( int i = 0 ; i < fChildFile.length ; i++ ) {
			String strEntryName = strPrefix + fChildFile[ i ].getName() ;
			if( fChildFile[ i ].isDirectory() == true ) {
				zos.putNextEntry( new ZipEntry( strEntryName + "/" ) ) ;
				zos.closeEntry() ;
				vZipDirectory( zos, fChildFile[ i ], strEntryName + "/" ) ;
				continue ;
			}
			if( giDebug == 1 ) System.out.println( "MADRM MaZipHandler:vZipDirectory() entry = ["+ strEntryName +"]" ) ;
			zos.putNextEntry( new ZipEntry( strEntryName ) ) ;
			try( InputStream brBuff = new BufferedInputStream( new FileInputStream( fChildFile[ i ] ) ) ) {
				brBuff.transferTo( zos ) ;
			}
			zos.closeEntry() ;
		}
	}
}
