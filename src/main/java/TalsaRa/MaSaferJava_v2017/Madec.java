package TalsaRa.MaSaferJava_v2017;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts one file as `openssl enc -aes-256-ctr -pbkdf2` writes it: the 8 bytes "Salted__", an
 * 8-byte salt, then AES-256-CTR ciphertext as long as the plain text. Key and IV are PBKDF2 with
 * HMAC-SHA256 of the settings file's pass phrase and that salt. lGetDecryptFileSize reads the
 * header and gives the plain size, then strMadec decrypts the rest of the stream. One instance
 * serves file after file, and neither method closes a stream.
 */
public class Madec implements IFMaProp {
	static final byte gbyMagic[] = "Salted__".getBytes( StandardCharsets.US_ASCII ) ;
	static final int HEADER_SIZE = 16 ;
	static final int PBKDF2_ITERATIONS = 10000 ;
	static final int KEY_SIZE = 32 ;
	static final int IV_SIZE = 16 ;

	static final String gstrErrMessages[][] = {
		{ E_MADEC_OK, "success" },
		{ E_MADEC_PROP_READ, "the settings file cannot be read" },
		{ E_MADEC_STREAM_READ, "the encrypted stream cannot be read" },
		{ E_MADEC_DECRYPT, "decrypting or writing the file failed" },
		{ E_MADEC_NOT_READY, "no encrypted file was prepared for decryption" },
		{ E_MADEC_NOT_ENCRYPTED, "not an encrypted file" },
		{ E_ZIP_CHECK_ROOT_DIR, "the temp directory must not be the root directory" },
		{ E_ZIP_CHECK_VALID_TEMP_DIR, "the temp directory is not set or cannot be written" },
		{ E_ZIP_FILENAME_NULL, "the file name is null" },
		{ E_ZIP_FILENAME_LENGTH, "the file name is empty" },
		{ E_ZIP_NO_ZIPFILE, "the file name has no extension" },
		{ E_ZIP_MAKE_TEMP_DIR, "the temp directory of the zip file cannot be made" },
		{ E_ZIP_DECRYPT, "the zip file cannot be decrypted" },
		{ E_ZIP_DECRYPTALL, "an entry of the zip file cannot be decrypted" },
		{ E_ZIP_MAZIP_PROCESS, "the zip file cannot be repacked" },
		{ E_ZIP_OUTPUTSTREAM_WRITE, "the repacked zip file cannot be written out" },
	} ;

	public Hashtable<String, String> gPropHashTable ;
	public String gstrErrCode ;
	int giPropRet ;
	InputStream gInStream ;
	Cipher gCipher ;

	public Madec(String strPropFile) {
		gPropHashTable = new Hashtable<String, String>() ;
		giPropRet = PropertyManager.iReadPropFile( strPropFile, gPropHashTable ) ;
		gstrErrCode = ( giPropRet == 0 ) ? E_MADEC_OK : E_MADEC_PROP_READ ;
	}

	public String strGetErrorCode() {
		return gstrErrCode ;
	}

	public String strGetErrorMessage(String strErrCode) {
		for( int i = 0 ; i < gstrErrMessages.length ; i++ ) {
			if( gstrErrMessages[ i ][ 0 ].equals( strErrCode ) ) {
				return gstrErrMessages[ i ][ 1 ] ;
			}
		}
		return "unknown error code" ;
	}

	/**
	 * Reads the 16-byte header and returns the plain size, llEncFileSize - 16. Returns -1 and sets
	 * the code on failure, E_MADEC_NOT_ENCRYPTED when the stream does not begin with "Salted__".
	 */
	public long lGetDecryptFileSize(String strFileName, long llEncFileSize, InputStream in) {
		long llRet = -1 ;
		gInStream = null ;
		gCipher = null ;
		gstrErrCode = E_MADEC_OK ;

		while( true ) {
			if( giPropRet != 0 ) {
				System.out.println( "MADRM ERR Madec:lGetDecryptFileSize() settings file not read" ) ;
				gstrErrCode = E_MADEC_PROP_READ ;
				break ;
			}

			byte byHeader[] = new byte[ HEADER_SIZE ] ;
			int iRead = 0 ;
			try {
				iRead = in.readNBytes( byHeader, 0, HEADER_SIZE ) ;
			} catch( Exception e ) {
				System.out.println( "MADRM ERR Madec:lGetDecryptFileSize() header read error = ["+ strFileName +"]" ) ;
				System.out.println( e ) ;
				gstrErrCode = E_MADEC_STREAM_READ ;
				break ;
			}
			if( iRead < gbyMagic.length || Arrays.equals( byHeader, 0, gbyMagic.length, gbyMagic, 0, gbyMagic.length ) == false ) {
				gstrErrCode = E_MADEC_NOT_ENCRYPTED ;
				break ;
			}
			if( iRead < HEADER_SIZE ) {
				System.out.println( "MADRM ERR Madec:lGetDecryptFileSize() short header = ["+ strFileName +"]" ) ;
				gstrErrCode = E_MADEC_STREAM_READ ;
				break ;
			}

			try {
				PBEKeySpec keySpec = new PBEKeySpec( gPropHashTable.get( PropertyManager.MA_PROP_TAG_PASSPHRASE ).toCharArray(),
						Arrays.copyOfRange( byHeader, gbyMagic.length, HEADER_SIZE ), PBKDF2_ITERATIONS, ( KEY_SIZE + IV_SIZE ) * 8 ) ;
				byte byKeyIv[] = SecretKeyFactory.getInstance( "PBKDF2WithHmacSHA256" ).generateSecret( keySpec ).getEncoded() ;
				gCipher = Cipher.getInstance( "AES/CTR/NoPadding" ) ;
				gCipher.init( Cipher.DECRYPT_MODE, new SecretKeySpec( byKeyIv, 0, KEY_SIZE, "AES" ), new IvParameterSpec( byKeyIv, KEY_SIZE, IV_SIZE ) ) ;
			} catch( Exception e ) {
				System.out.println( "MADRM ERR Madec:lGetDecryptFileSize() key error = ["+ strFileName +"]" ) ;
				System.out.println( e ) ;
				gCipher = null ;
				gstrErrCode = E_MADEC_DECRYPT ;
				break ;
			}

			gInStream = in ;
			llRet = llEncFileSize - HEADER_SIZE ;
			break ;
		}

		return llRet ;
	}

	/**
	 * Decrypts the rest of the stream that lGetDecryptFileSize read the header of into out, then
	 * flushes out. Returns "00000" or the error code.
	 */
	public String strMadec(OutputStream out) {
		while( true ) {
			if( gCipher == null ) {
				System.out.println( "MADRM ERR Madec:strMadec() no file prepared" ) ;
				gstrErrCode = E_MADEC_NOT_READY ;
				break ;
			}

			try {
				byte b[] = new byte[ 8192 ] ;
				int nbytes ;
				while( ( nbytes = gInStream.read( b ) ) > -1 ) {
					byte byPlain[] = gCipher.update( b, 0, nbytes ) ;
					if( byPlain != null ) out.write( byPlain ) ;
				}
				out.write( gCipher.doFinal() ) ;
				out.flush() ;
				gstrErrCode = E_MADEC_OK ;
			} catch( Exception e ) {
				System.out.println( "MADRM ERR Madec:strMadec() decrypt or write error" ) ;
				System.out.println( e ) ;
				gstrErrCode = E_MADEC_DECRYPT ;
			}

			break ;
		}

		gCipher = null ;
		gInStream = null ;
		return gstrErrCode ;
	}
}
