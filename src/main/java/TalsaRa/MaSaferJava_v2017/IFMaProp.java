package TalsaRa.MaSaferJava_v2017;

/**
 * The error codes of Madec and MadecZip. Every code is a distinct five-digit string; "00000" is
 * success.
 */
public interface IFMaProp {
	String E_MADEC_OK = "00000" ;
	String E_MADEC_PROP_READ = "90001" ;
	String E_MADEC_STREAM_READ = "90002" ;
	String E_MADEC_DECRYPT = "90003" ;
	String E_MADEC_NOT_READY = "90004" ;
	String E_MADEC_NOT_ENCRYPTED = "90005" ;

	String E_ZIP_CHECK_ROOT_DIR = "80001" ;
	String E_ZIP_CHECK_VALID_TEMP_DIR = "80002" ;
	String E_ZIP_FILENAME_NULL = "80003" ;
	String E_ZIP_FILENAME_LENGTH = "80004" ;
	String E_ZIP_NO_ZIPFILE = "80005" ;
	String E_ZIP_MAKE_TEMP_DIR = "80006" ;
	String E_ZIP_DECRYPT = "80007" ;
	String E_ZIP_DECRYPTALL = "80008" ;
	String E_ZIP_MAZIP_PROCESS = "80009" ;
	String E_ZIP_OUTPUTSTREAM_WRITE = "80010" ;
}
