package TalsaRa.MaSaferJava_v2017;

import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Reads the settings file, plain KEY=value lines, into a table of Strings keyed by the
 * MA_PROP_TAG_ names. Every tag is put, as "" when the file lacks it or cannot be read.
 */
public class PropertyManager {
	/** ZIPDEBUG turns on the debug prints of MadecZip. */
	public static final String MA_PROP_TAG_RESERVED01 = "RESERVED01" ;
	/** The pass phrase that the encrypted files were made with. */
	public static final String MA_PROP_TAG_PASSPHRASE = "PASSPHRASE" ;

	static final String gstrPropTags[] = { MA_PROP_TAG_RESERVED01, MA_PROP_TAG_PASSPHRASE } ;

	/**
	 * Returns 0, or -1 when the file cannot be read.
	 */
	public static int iReadPropFile( String strPropFile, Hashtable<String, String> propHashTable ) {
		int iRet = 0 ;
		Properties prop = new Properties() ;

		try( FileInputStream fisProp = new FileInputStream( strPropFile ) ) {
			prop.load( fisProp ) ;
		} catch( Exception e ) {
			System.out.println( "MADRM ERR PropertyManager:iReadPropFile() read error = ["+ strPropFile +"]" ) ;
			System.out.println( e ) ;
			iRet = -1 ;
		}

		for( int i = 0 ; i < gstrPropTags.length ; i++ ) {
			propHashTable.put( gstrPropTags[ i ], prop.getProperty( gstrPropTags[ i ], "" ) ) ;
		}

		return iRet ;
	}
}
