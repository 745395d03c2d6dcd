/*
 * Decrypts files through Madec, with extra handling for zip archives. A plain file goes straight
 * to Madec. A zip is copied into its own working directory under the temp root, decrypted,
 * unpacked, has each entry decrypted in place (nested zips are handled by child instances), and is
 * then repacked and streamed to the caller. The temp root must be set first. Then
 * lGetDecryptFileSize records giZipFile, gstrZipDirectory and gstrZipSubDirectory, and strMadec
 * reads those fields and deletes the working directory. Failures are reported as negative ints or
 * string codes, and the code is also stored in Madec's gstrErrCode.
 */
package TalsaRa.MaSaferJava_v2017;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The E_ZIP_* and E_MADEC_DECRYPT codes used unqualified below come through IFMaProp. A file's
 * state lives in fields between lGetDecryptFileSize and strMadec, so an instance must finish one
 * file before starting the next.
 */
public class MadecZip implements IFMaProp {
	/**
	 * Does the real decryption for plain files and for each single entry, and holds the
	 * gstrErrCode that this class writes on its own failures.
	 */
	Madec _madecDrm ;
	/**
	 * 0 selects Madec's plain path in strMadec and 1 the zip path. Negative values are results of
	 * the extension check.
	 */
	int giZipFile ;
	/**
	 * Canonical temp root with a trailing slash, as produced by strRefinePath, so that names can
	 * be appended directly.
	 */
	String gstrZipTempDirectory ;
	/**
	 * Directory the archive is unpacked into. Entries are decrypted in place here and then zipped
	 * back up.
	 */
	String gstrZipSubDirectory ;
	/**
	 * Per-request working directory under the temp root. It holds the archive copy, the unpacked
	 * tree and the repacked zip, and iDelete removes it on success or failure.
	 */
	String gstrZipDirectory ;
	/**
	 * 1 for a top-level instance. Each nested instance gets its parent's value plus one, and above
	 * 2 a .zip name is treated as a plain file.
	 */
	int giZipDepth ;
	/**
	 * Part of the seeds for temp names. Nested instances receive it with "SubZip" appended.
	 */
	String gstrUserId ;
	
	/**
	 * Kept so that nested instances load the same properties.
	 */
	String strPropFile;
	int giDebug = 0 ;

	/**
	 * Debug output is switched on only when the RESERVED01 property reads "ZIPDEBUG", ignoring
	 * case and surrounding spaces.
	 */
	public MadecZip(String strPropFile) {
		_madecDrm = new Madec(strPropFile) ;
		giZipFile = 0 ;
		giZipDepth = 1 ;

		this.strPropFile = strPropFile ;
		
		giDebug = 0 ;
		if( _madecDrm.gPropHashTable.get(PropertyManager.MA_PROP_TAG_RESERVED01).toUpperCase().trim().equals( "ZIPDEBUG" ) ) {
			giDebug = 1 ;
			if( giDebug == 1 ) System.out.println( "zipdebug dat info = ["+_madecDrm.gPropHashTable.get(PropertyManager.MA_PROP_TAG_RESERVED01)+"]" ) ;
		}

	}
	
	/**
	 * iDrmDecryptZip sets this on each child instance before calling lGetDecryptFileSize, because
	 * the depth decides whether a .zip name is unpacked.
	 */
	public void vSetZipDepth( int iZipDepth ) {
		this.giZipDepth = iZipDepth ;
	}
	public int iGetZipDepth( ) {
		return giZipDepth ;
	}

	/**
	 * Delegates to Madec. Zip failures here are readable this way too, because this class stores
	 * its own codes in Madec's gstrErrCode.
	 */
	public String strGetErrorCode() {
		return _madecDrm.strGetErrorCode();
	}

	public String strGetErrorMessage(String strErrCode) {
		return _madecDrm.strGetErrorMessage(strErrCode);
	}

	/**
	 * Accepts any path, including "/". The root check only logs. A null or blank path, or a failed
	 * canonicalisation, stores "". Nested instances are given the parent's already-refined root
	 * this way.
	 */
	public void vSetZipTempDirectory(String pstrDirectoryPath) {
			if( iIsRootDirectory( pstrDirectoryPath ) == 0 ) {
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:vSetZipTempDirectory() root path" ) ;
			} else {
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:vSetZipTempDirectory() not root path" ) ;
			}
			
			gstrZipTempDirectory = strRefinePath( pstrDirectoryPath ) ;
			if( giDebug == 1 ) System.out.println( "MADRM MadecZip:vSetZipTempDirectory() refine directory path = ["+ strRefinePath( pstrDirectoryPath ) +"]" ) ;
	}
	/**
	 * Same as vSetZipTempDirectory, but "/" is rejected with -1 and E_ZIP_CHECK_ROOT_DIR. Null or
	 * blank input is not rejected: iIsRootDirectory returns -1 or -2 rather than 0, and the stored
	 * path becomes "".
	 */
	public int iSetZipTempDirectory(String pstrDirectoryPath) {
		int iRet = 0 ;
		// The while(true) loop runs once. break acts as an early exit to the common return, a
		// pattern this class uses throughout.
		while( true ) {
			if( iIsRootDirectory( pstrDirectoryPath ) == 0 ) {
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iSetZipTempDirectory() root path" ) ;
				iRet = -1 ;
				_madecDrm.gstrErrCode = E_ZIP_CHECK_ROOT_DIR ;
				break ;
			} else {
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iSetZipTempDirectory() not root path" ) ;
			}
			
			gstrZipTempDirectory = strRefinePath( pstrDirectoryPath ) ;

			break ;
		}
		
		return iRet ;
	}
	
	/**
	 * For a plain file, returns Madec's decrypted size. For a zip, returns pllEncFileSize on
	 * success, because the repacked size is not known until strMadec. Failures are negative: -400
	 * temp directory not writable, -300 null name, -301 empty name, -302 from the extension check
	 * or from mkdir, -3 when the input cannot be copied into the temp directory, and any
	 * iDrmDecrypt or iMaUnZip code. Tell the two -302 cases apart through gstrErrCode.
	 */
	public long lGetDecryptFileSize(String pstrFileName, String strUserId, long pllEncFileSize, InputStream pInStream) {
		long iRet = 0 ;
		
		giZipFile = 1 ;

		// Probes the temp root by creating, checking and deleting a file, so a missing root, a
		// root that cannot be written, or a null root all end here with -400.
		if( iCheckPermissionWrite( gstrZipTempDirectory ) < 0 ) {
			if( gstrZipTempDirectory != null ) System.out.println( "MADRM ERR MadecZip:lGetDecryptFileSize() iCheckPermissionWrite() error = ["+gstrZipTempDirectory+"]" );
			else System.out.println( "MADRM ERR MadecZip:lGetDecryptFileSize() iCheckPermissionWrite() error = [null]" );
			_madecDrm.gstrErrCode = E_ZIP_CHECK_VALID_TEMP_DIR ;
			return -400 ;
		}
		
		while( true ) {
			
			if( pstrFileName == null ) {
				System.out.println( "MADRM ERR MadecZip:lGetDecryptFileSize() pstrFileName null error" );
				iRet = -300 ;
				_madecDrm.gstrErrCode = E_ZIP_FILENAME_NULL ;
				break ;
			}
			if( pstrFileName.length() <= 0 ) {
				System.out.println( "MADRM ERR MadecZip:lGetDecryptFileSize() pstrFileName length error" );
				_madecDrm.gstrErrCode = E_ZIP_FILENAME_LENGTH ;
				iRet = -301 ;
				break ;
			}
			
			// Worked cases: "a.ZIP" gives 1 and takes the zip path, "a.pdf" gives 0 and goes to
			// Madec, and "report" with no dot gives -302, so an extensionless name fails here
			// instead of reaching Madec.
			giZipFile = iCheckFileNameZipExtention( pstrFileName ) ;
			if( giDebug == 1 ) System.out.println( "MADRM MadecZip:lGetDecryptFileSize() giZipFile = ["+ String.valueOf( giZipFile ) +"]" ) ;
			if( giDebug == 1 ) System.out.println( "MADRM MadecZip:lGetDecryptFileSize() pstrFileName = ["+ pstrFileName +"]" ) ;
			if( giZipFile < 0 ) {
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:lGetDecryptFileSize() giZipFile check" ) ;
				iRet = giZipFile ;
				_madecDrm.gstrErrCode = E_ZIP_NO_ZIPFILE ;
				break ;
			}
			// Stored only after the name checks pass. It feeds the seeds below and the user id
			// handed to nested instances.
			this.gstrUserId = strUserId ;
			
			if( giZipFile == 0 ) {
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:lGetDecryptFileSize() simple encrypt file" ) ;
				// The plain path uses no temp files. strMadec later reads from the same Madec
				// instance, which keeps the state of this call.
				long llRetLength = _madecDrm.lGetDecryptFileSize(pstrFileName, pllEncFileSize, pInStream) ;

				return llRetLength ;
			}

			if( giDebug == 1 ) System.out.println( "MADRM MadecZip:lGetDecryptFileSize() zip file process" ) ;

			MaZipHandler maziph = new MaZipHandler( giDebug ) ;
			
			// The time is also in the seed, so each request, even a concurrent one for the same file
			// and user, gets a directory of its own.
			String strResultTmpDir = "D_" + MaPrng.strGetPRNGwithSeed( pstrFileName + gstrUserId + String.valueOf( System.nanoTime() ) ) ; 
			// No time is in this seed, so the name repeats for the same file, user and size. It
			// sits inside the time-seeded directory, so repeats do not collide.
			String strZipFileName = MaPrng.strGetPRNGwithSeed( pstrFileName + gstrUserId + String.valueOf( pllEncFileSize ) ) ;
			
			gstrZipDirectory = gstrZipTempDirectory + strResultTmpDir ;
			if( giDebug == 1 ) System.out.println( "MADRM MadecZip:lGetDecryptFileSize() gstrZipDirectory = ["+ gstrZipDirectory +"]" ) ;

			File fZipTempDir = new File( gstrZipDirectory ) ;
			// Only a backstop for an abnormal end, since the JVM can remove a directory at exit
			// only if it is empty. iDelete is the real cleanup.
			fZipTempDir.deleteOnExit() ;
			// mkdir is false if the directory cannot be made. That case ends in -302.
			if( fZipTempDir.mkdir() == true ) {
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:lGetDecryptFileSize() fZipTempDir true" ) ;
			} else {
				System.out.println( "MADRM ERR MadecZip:lGetDecryptFileSize() fZipTempDir false" ) ;
				System.out.println( "MADRM ERR MadecZip:lGetDecryptFileSize() gstrZipDirectory = ["+ gstrZipDirectory +"]" ) ;
				iRet = -302 ;
				_madecDrm.gstrErrCode = E_ZIP_MAKE_TEMP_DIR ;
				break ;
			}

			BufferedInputStream brBuff = null ;
			BufferedOutputStream bwBuff = null ;

			
			
			String strZipFileNameFullPath = gstrZipTempDirectory + strResultTmpDir + "/" + strZipFileName + ".zip" ;
			if( giDebug == 1 ) System.out.println( "MADRM MadecZip:lGetDecryptFileSize() strZipFileNameFullPath = ["+ strZipFileNameFullPath +"]" ) ;
			try {
				// The caller's stream is read to its end here and not closed. Closing it stays
				// with the caller.
				brBuff = new BufferedInputStream(pInStream) ;
				bwBuff = new BufferedOutputStream( 
						new FileOutputStream( strZipFileNameFullPath ) );

				byte b[] = new byte[ 8192 ];
				int nbytes;
				while( ( nbytes = brBuff.read( b ) ) > -1 ) {
					bwBuff.write( b, 0, nbytes ) ;
				}
				bwBuff.flush();
				bwBuff.close();

			} catch( Exception e ) {
				System.out.println( "MADRM ERR MadecZip:lGetDecryptFileSize(exception) strZipFileNameFullPath = ["+ strZipFileNameFullPath +"]" ) ;
				System.out.println( "MADRM ERR MadecZip:lGetDecryptFileSize(exception s) zip file write on the TEMP dir error" );
				System.out.println( e ) ;
				System.out.println( "MADRM ERR MadecZip:lGetDecryptFileSize(exception e) zip file write on the TEMP dir error" );
				// Only the file output is closed, because the input stream belongs to the caller.
				try { if( bwBuff != null ) bwBuff.close() ; } catch( Exception e2 ) { }
				iDelete( gstrZipDirectory ) ;
				iRet = -3 ;
				_madecDrm.gstrErrCode = E_ZIP_DECRYPT ;
				break ;
			}

			// The subdirectory name is seeded from the archive path, which already contains the
			// per-request directory, so it is unique per request.
			String strZipSubTmpDir = "D_" + MaPrng.strGetPRNGwithSeed( strZipFileNameFullPath );
			gstrZipSubDirectory = gstrZipTempDirectory + strResultTmpDir + "/" + strZipSubTmpDir ;
			if( giDebug == 1 ) System.out.println( "MADRM MadecZip:lGetDecryptFileSize() gstrZipSubDirectory = ["+ gstrZipSubDirectory +"]" ) ;

			// The archive itself is decrypted in place first, so iMaUnZip reads a plain zip.
			iRet = iDrmDecrypt( strZipFileNameFullPath ) ;
			// This failure does not break early but reaches the break below, so iDrmDecrypt's own
			// code is returned. Example: an empty input stream gives a 0-byte copy, iDrmDecrypt
			// returns -500, and -500 is the result.
			if( iRet != 0 ) {
				System.out.println( "MADRM ERR MadecZip:lGetDecryptFileSize() iDrmDecrypt("+strZipFileNameFullPath+") iRet = ["+ String.valueOf( iRet ) +"]" ) ;
				iDelete( gstrZipDirectory ) ;
				_madecDrm.gstrErrCode = E_ZIP_DECRYPT ;
			} else {
				// Unpacks the decrypted archive into the subdirectory that strMadec later walks
				// and repacks.
				iRet = maziph.iMaUnZip( gstrZipSubDirectory, strZipFileNameFullPath );
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:lGetDecryptFileSize() iMaUnZip iRet = ["+ String.valueOf( iRet ) +"]" ) ;
				if( iRet != 0 ) {
					iDelete( gstrZipDirectory ) ;
					_madecDrm.gstrErrCode = E_ZIP_DECRYPT ;
					break ;
				}
				// iDrmDecryptZip treats any result above 0 as success. It passes the real file
				// length, already checked to be nonzero, so a success is never read as a failure.
				iRet = pllEncFileSize ;
			}
			
			break ;
		} // while - end

		return iRet ;
	}

	/**
	 * Second half of the pair and valid only after lGetDecryptFileSize on the same instance. For a
	 * plain file it delegates to Madec. For a zip it decrypts the whole unpacked tree, zips it
	 * into a new archive, copies that archive to pOutStream and deletes the working directory. It
	 * returns "00000" on success, or an E_ZIP_* code that is also stored as the error code.
	 */
	public String strMadec(OutputStream pOutStream) {
		String strRetCode = "" ;

		if( giZipFile == 0 ) {
			if( giDebug == 1 ) System.out.println( "MADRM MadecZip:strMadec() simple encrypt file" ) ;
			strRetCode = _madecDrm.strMadec(pOutStream);

			return strRetCode ;
		} 

		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:strMadec() zip file processing" ) ;
		MaZipHandler maziph = new MaZipHandler( giDebug ) ;
		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:strMadec() gstrZipSubDirectory = [" + gstrZipSubDirectory +"]" ) ;
		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:strMadec() gstrZipDirectory = [" + gstrZipDirectory +"]" ) ;

		int iRet = 0 ;
		// Walks gstrZipSubDirectory depth first, decrypting each file in place and handing each
		// .zip entry (within the depth limit) to a child instance.
		iRet = iDrmDecryptAll( gstrZipSubDirectory ) ;

		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:strMadec() iDrmDecryptAll iRet = ["+ String.valueOf( iRet ) +"]" ) ;
		if( iRet != 0 ) {
			System.out.println( "MADRM ERR MadecZip:strMadec() iDrmDecryptAll iRet = ["+ String.valueOf( iRet ) +"]" ) ;
			iDelete( gstrZipDirectory ) ;
			_madecDrm.gstrErrCode = E_ZIP_DECRYPTALL ;
			return E_ZIP_DECRYPTALL ;
		}

		// start - zip 하고 file write
		String strResultDrmZipFileName = MaPrng.strGetPRNGwithSeed( gstrZipDirectory + gstrZipSubDirectory );
		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:strMadec() strGetPRNGwithSeed strResultDrmZipFileName = ["+ strResultDrmZipFileName +"]" ) ;
		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:strMadec() strGetPRNGwithSeed gstrZipDirectory = ["+ gstrZipDirectory +"]" ) ;
		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:strMadec() strGetPRNGwithSeed gstrZipSubDirectory = ["+ gstrZipSubDirectory +"]" ) ;
		iRet = maziph.iMaZip( gstrZipSubDirectory, gstrZipDirectory + "/" + strResultDrmZipFileName + ".zip" );
		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:strMadec() iMaZip iRet = ["+ String.valueOf( iRet ) +"]" ) ;
		if( iRet != 0 ) {
			System.out.println( "MADRM ERR MadecZip:strMadec() iMaZip iRet = ["+ String.valueOf( iRet ) +"]" ) ;
			iDelete( gstrZipDirectory ) ;
			_madecDrm.gstrErrCode = E_ZIP_MAZIP_PROCESS ;
			return E_ZIP_MAZIP_PROCESS ;
		}

		BufferedInputStream brBuff = null ;
		BufferedOutputStream bwBuff = null ;

		try {
			brBuff = new BufferedInputStream(
			    new FileInputStream( gstrZipDirectory + "/" + strResultDrmZipFileName + ".zip" ) );

			// pOutStream is only wrapped and flushed, never closed here, so the caller keeps
			// ownership of it.
			bwBuff = new BufferedOutputStream(pOutStream) ;

			byte b[] = new byte[ 8192 ];
			int nbytes;
			while( ( nbytes = brBuff.read( b ) ) > -1 ) {
				bwBuff.write( b, 0, nbytes ) ;
			}
			bwBuff.flush();
			brBuff.close() ;
		} catch( Exception e ) {
			System.out.println( "MADRM ERR MadecZip:strMadec(exception) gstrZipDirectory = ["+ gstrZipDirectory +"]" ) ;
			System.out.println( "MADRM ERR MadecZip:strMadec(exception) strResultDrmZipFileName = ["+ strResultDrmZipFileName +"]" ) ;
			System.out.println( "MADRM ERR MadecZip:strMadec(exception s) outputstream write exception" );
			System.out.println( e ) ;
			System.out.println( "MADRM ERR MadecZip:strMadec(exception e) outputstream write exception" );
			try { if( brBuff != null ) brBuff.close() ; } catch( Exception e2 ) { }
			iDelete( gstrZipDirectory ) ;
			_madecDrm.gstrErrCode = E_ZIP_OUTPUTSTREAM_WRITE ;
			return E_ZIP_OUTPUTSTREAM_WRITE ;
		}

		// 임시 파일 삭제
		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:strMadec() delete target directory = ["+ gstrZipDirectory +"]" ) ;
		// One recursive delete removes the archive copy, the unpacked tree and the repacked zip
		// together.
		iDelete( gstrZipDirectory ) ;

		// end - zip 하고 file write

		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:strMadec() ok" ) ;

		return "00000" ;
		
	}

	/**
	 * Deletes a file or directory tree, removing children first because File.delete fails on a
	 * non-empty directory. Returns -1 if the path does not exist and -200 on an exception.
	 * Otherwise it returns 0 even if some deletes failed, since their results are ignored.
	 */
	int iDelete( String pstrPath ) {
		int iRet = 0 ;
		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDelete() START" ) ;

		while( true ) {
			try {
				File	fFile = new File(pstrPath);
				if( fFile.exists() == false ) {
					if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDelete() fFile.exists() false filename = ["+pstrPath+"]" ) ;
					return -1 ;
				}

				if( fFile.isDirectory() == false ) {
					fFile.delete() ;
				} else {
					File[] fChildFile = fFile.listFiles() ;
			
					for( int i = 0 ; i < fChildFile.length ; i++ ) {
						if( fChildFile[ i ].isDirectory() == true ) {
							this.iDelete( fChildFile[ i ].getAbsolutePath() ) ;
							fChildFile[ i ].delete() ;
						} else {
							fChildFile[ i ].delete() ;
						}
					} // for

					fFile.delete() ;

				}
			} catch( Exception e ) {
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDelete(exception s) exception filename = ["+pstrPath+"]" ) ;
				if( giDebug == 1 ) System.out.println( e ) ;
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDelete(exception e) exception filename = ["+pstrPath+"]" ) ;
				return -200 ;
			}

			break ;
		} // while-end.

		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDelete() END" ) ;

		return iRet ;
	}

	/**
	 * Decrypts a file or every file under a directory in place and returns 0 or the first failing
	 * code. -1 means the path is missing and -200 means an exception. Each .zip file is first
	 * decrypted with iDrmDecrypt and then handed to iDrmDecryptZip, which processes the archive's
	 * contents in a child instance.
	 */
	int iDrmDecryptAll( String pstrPath ) {
		int iRet = 0 ;
		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptAll() START" ) ;

		while( true ) {
			try {

				File fFile = new File( pstrPath ) ;
				fFile.deleteOnExit() ;
				if( fFile.exists() == false ) {
					if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptAll() fFile.exists() false filename = ["+pstrPath+"]" ) ;
					return -1 ;
				}
				// Called directly on a file, an empty one (-500 from iDrmDecrypt) is a failure. In
				// the directory loop below, -500 is tolerated.
				if( fFile.isDirectory() == false ) {
					iRet = this.iDrmDecrypt( fFile.getAbsolutePath() ) ;
					if( iRet != 0 ) {
						System.out.println( "MADRM ERR MadecZip:iDrmDecryptAll iDrmDecrypt(2) iRet = ["+ String.valueOf( iRet ) +"]" ) ;
						System.out.println( "MADRM ERR MadecZip:iDrmDecryptAll iDrmDecrypt(2) fFile.getAbsolutePath() = ["+ fFile.getAbsolutePath() +"]" ) ;
						return iRet ;
					}
					// zip extention check
					if( iCheckFileNameZipExtention( fFile.getAbsolutePath() ) == 1 ) {
						if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptAll() #######################################" ) ;
						if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptAll() #######################################" ) ;
						if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptAll() #######################################" ) ;
						if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptAll() #######################################" ) ;
						if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptAll() #######################################" + 2 ) ;
						iRet = this.iDrmDecryptZip( fFile.getAbsolutePath() ) ;
						if( iRet != 0 ) {
							System.out.println( "MADRM ERR MadecZip:iDrmDecryptAll iDrmDecryptZip(2) iRet = ["+ String.valueOf( iRet ) +"]" ) ;
							System.out.println( "MADRM ERR MadecZip:iDrmDecryptAll iDrmDecryptZip(2) fFile.getAbsolutePath() = ["+ fFile.getAbsolutePath() +"]" ) ;
							return iRet ;
						}
					}
				} else {

					File[] fChildFile = fFile.listFiles() ;
					for( int i = 0 ; i < fChildFile.length ; i++ ) {
						fChildFile[ i ].deleteOnExit() ;
						if( fChildFile[ i ].isDirectory() == true ) {
							if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptAll() Entering sub directory = ["+ fChildFile[ i ].getAbsolutePath() +"]" ) ;
							iRet = this.iDrmDecryptAll( fChildFile[ i ].getAbsolutePath() ) ;
							if( iRet != 0 ) {
								System.out.println( "MADRM ERR MadecZip:iDrmDecryptAll iDrmDecryptAll() iRet = ["+ String.valueOf( iRet ) +"]" ) ;
								System.out.println( "MADRM ERR MadecZip:iDrmDecryptAll iDrmDecryptAll() fFileList[ i ].getAbsolutePath() = ["+ fChildFile[ i ].getAbsolutePath() +"]" ) ;
								return iRet ;
							}
						} else {
							iRet = this.iDrmDecrypt( fChildFile[ i ].getAbsolutePath() ) ;
							// Empty entries are skipped without failing the walk. Example: a
							// 0-byte "notes.txt" yields -500, is logged only with debug on, and
							// processing continues. A 0-byte "inner.zip" passes this step but then
							// fails in iDrmDecryptZip with -1.
							if( iRet == -500 ) {
								if( giDebug == 1 ) System.out.println( "MADRM ERR MadecZip:iDrmDecryptAll iDrmDecrypt() iRet = ["+ String.valueOf( iRet ) +"]" ) ;
								if( giDebug == 1 ) System.out.println( "MADRM ERR MadecZip:iDrmDecryptAll iDrmDecrypt() fFileList[ i ].getAbsolutePath() = ["+ fChildFile[ i ].getAbsolutePath() +"]" ) ;
							} else if( iRet != 0 ) {
								System.out.println( "MADRM ERR MadecZip:iDrmDecryptAll iDrmDecrypt() iRet = ["+ String.valueOf( iRet ) +"]" ) ;
								System.out.println( "MADRM ERR MadecZip:iDrmDecryptAll iDrmDecrypt() fFileList[ i ].getAbsolutePath() = ["+ fChildFile[ i ].getAbsolutePath() +"]" ) ;
								return iRet ;
							}

							// zip extention check ;
							if( iCheckFileNameZipExtention( fChildFile[ i ].getAbsolutePath() ) == 1 ) {
								if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptAll() #######################################" ) ;
								if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptAll() #######################################" ) ;
								if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptAll() #######################################" ) ;
								if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptAll() #######################################" ) ;
								if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptAll() #######################################" + 1 ) ;
								iRet = this.iDrmDecryptZip( fChildFile[ i ].getAbsolutePath() ) ;
								if( iRet != 0 ) {
									System.out.println( "MADRM ERR MadecZip:iDrmDecryptAll iDrmDecryptZip() iRet = ["+ String.valueOf( iRet ) +"]" ) ;
									System.out.println( "MADRM ERR MadecZip:iDrmDecryptAll iDrmDecryptZip() fFileList[ i ].getAbsolutePath() = ["+ fChildFile[ i ].getAbsolutePath() +"]" ) ;
									// The nested archive that could not be processed is removed
									// before the error is returned.
									fChildFile[ i ].delete() ;
									return iRet ;
								}
							}
						}
					}
				} // if~else
			} catch( Exception e ) {
				System.out.println( "MADRM ERR MadecZip:iDrmDecryptAll exception s" ) ;
				System.out.println( e ) ;
				System.out.println( "MADRM ERR MadecZip:iDrmDecryptAll exception e" ) ;
				return -200 ;
			}

			break ;
		} // while - end

		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptAll() END" ) ;

		return 0 ;
	}
	


	
	/**
	 * Decrypts one file in place. Madec writes to a sibling file, and on "00000" the sibling
	 * replaces the original. Returns 0 on success and also on error code "90005" or ".90005", in
	 * which case the original is left as it was. Returns -500 for an empty file, -2 if the streams
	 * cannot be opened, and -3 otherwise.
	 */
	int iDrmDecrypt(String pstrFileName)
	{
		int iRet = 0 ;
		
		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecrypt() START" ) ;


		// The output file sits beside the input in the same directory, named by the input path
		// plus a suffix seeded from that path.
		String strRndFileName = pstrFileName + MaPrng.strGetPRNGwithSeed( pstrFileName ) ;
		
		BufferedInputStream brBuff = null ;
		BufferedOutputStream bwBuff = null ;
		long llInFileSize = 0 ;
		long llOutFileSize = 0 ;

		String strErrorCode = "";

		String strRetCode = "" ;

		File infile = new File( pstrFileName ) ;
		File outfile = new File( strRndFileName ) ;
		infile.deleteOnExit() ;
		outfile.deleteOnExit() ;

		while( true ) {
			// Checked before any stream is opened, so nothing needs closing on this path.
			if( infile.length( ) == 0 ) {
				if( giDebug == 1 ) System.out.println( "MADRM ERR MadecZip:iDrmDecrypt() ERR file size" ) ;
				return -500 ;
			}

			// inputstream, outputstream 을 생성한다.
			if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecrypt() iDrmDecrypt1 = ["+ pstrFileName +"]" ) ;
			try {
				brBuff = new BufferedInputStream(
				    new FileInputStream( infile ) );

				bwBuff = new BufferedOutputStream( 
						new FileOutputStream( outfile ) );
			} catch( Exception e ) {
				System.out.println( "MADRM ERR MadecZip:iDrmDecrypt(exception s) stream instance create error" ) ;
				System.out.println( e ) ;
				System.out.println( "MADRM ERR MadecZip:iDrmDecrypt(exception e) stream instance create error" ) ;
				try { if( brBuff != null ) brBuff.close() ; } catch( Exception e2 ) { }
				return -2 ;
			}

			llInFileSize = infile.length( ) ;

			// Uses this object's shared Madec as a size-then-decrypt pair for each file. A size of
			// 0 or less means Madec refused, and its error code is captured instead.
			llOutFileSize = _madecDrm.lGetDecryptFileSize( pstrFileName, llInFileSize, brBuff );

			if( llOutFileSize > 0 ) {
				strRetCode = _madecDrm.strMadec(bwBuff);
			} else {
				strErrorCode = _madecDrm.strGetErrorCode() ;
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecrypt() ERR [ErrorCode] " + strErrorCode + " [ErrorDescription] " + _madecDrm.strGetErrorMessage(strErrorCode) ) ;
			}

			// Both streams are closed before the rename. A close failure sets E_MADEC_DECRYPT,
			// which is not "00000", so the file goes to the failure branch.
			try {
				if( brBuff != null ) brBuff.close() ;				
				if( bwBuff != null ) {
					bwBuff.flush() ;
					bwBuff.close() ;					
				}				
			} catch( Exception e ) {
				strRetCode = E_MADEC_DECRYPT ;
			}

			// drm 해제된 파일인 경우 원래 이름으로 바꾼다.
			if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecrypt() strRetCode = ["+ strRetCode +"]" ) ;
			if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecrypt() strErrorCode = ["+ strErrorCode +"]" ) ;
			// strRetCode stays "" when the size step failed, so that case falls to the else branch
			// and is decided by strErrorCode alone. When strMadec itself fails, strErrorCode is
			// still "" and the result is -3.
			if( strRetCode.equals( "00000" ) ) {
				infile.delete() ; // 원래 파일 삭제
				outfile.renameTo( infile ) ;
			} else {
				if( strErrorCode.equals( "90005" ) || strErrorCode.equals( ".90005" ) ) {
					outfile.delete() ;
					if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecrypt() strErrorCode = ["+ strErrorCode +"] return 0" ) ;
				} else {
					System.out.println( "MADRM ERR MadecZip:iDrmDecrypt() Error code = ["+ strRetCode +"]" ) ;
					outfile.delete() ;
					return -3 ;
				}
			}
			
			break ;

		} // .. while - end

		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecrypt() END" ) ;
		return iRet ;
	}

	/**
	 * Processes a nested archive by running a fresh MadecZip on it at depth+1, using the same temp
	 * root and the user id with "SubZip". The child's repacked output goes to a sibling file,
	 * which on "00000" replaces the original. Returns 0 (also on error code "90005"), -1 for an
	 * empty file, -2 if the streams cannot be opened, and -3 otherwise.
	 */
	int iDrmDecryptZip(String pstrFileName)
	{
		int iRet = 0 ;

		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptZip() START" ) ;

		String strRndFileName = pstrFileName + MaPrng.strGetPRNGwithSeed( pstrFileName ) ;
		
		BufferedInputStream brBuff = null ;
		BufferedOutputStream bwBuff = null ;
		long llInFileSize = 0 ;
		long llOutFileSize = 0 ;
		String strErrorCode = "" ;

		String strRetCode = "" ;

		File infile = new File( pstrFileName ) ;
		File outfile = new File( strRndFileName ) ;
		infile.deleteOnExit() ;
		outfile.deleteOnExit() ;

		while( true ) {

			if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptZip() @@@@@@@@@@@@@@@@ iDrmDecryptZip pstrFileName = ["+ pstrFileName +"]" ) ;
			if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptZip() @@@@@@@@@@@@@@@@ iDrmDecryptZip strEncFileName = ["+ pstrFileName +"]" ) ;
			if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptZip() @@@@@@@@@@@@@@@@ iDrmDecryptZip strDecFileName = ["+ strRndFileName +"]" ) ;

			// A separate instance keeps the child's working directories and giZipFile from
			// overwriting this instance's, which strMadec still needs after the walk returns.
			MadecZip madeczip2 = new MadecZip( this.strPropFile ) ;
			// Example: outer.zip is handled at depth 1, inner.zip inside it by a depth-2 child,
			// and a zip inside inner.zip by a depth-3 child. There the extension check returns 0,
			// so Madec decrypts that zip whole and it is not unpacked.
			madeczip2.vSetZipDepth( iGetZipDepth() + 1 ) ;
			// Used only in the debug output below.
			String strTmpDirectory = strGetDirectoryFromPath( pstrFileName ) ;
			// The child shares the temp root, but its working directory differs because that seed
			// includes System.nanoTime().
			madeczip2.vSetZipTempDirectory( gstrZipTempDirectory ) ;
			if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptZip() @@@@@@@@@@@@@@@@ iDrmDecryptZip strTmpDirectory = ["+ strTmpDirectory +"]" ) ;
			if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptZip() @@@@@@@@@@@@@@@@ iDrmDecryptZip gstrZipTempDirectory = ["+ gstrZipTempDirectory +"]" ) ;

			if( infile.length( ) == 0 ) {
				System.out.println( "MADRM ERR MadecZip:iDrmDecryptZip() ERR file size" ) ;
				return -1 ;
			}

			// inputstream, outputstream 을 생성한다.
			try {
				brBuff = new BufferedInputStream(
				    new FileInputStream( infile ) );

				bwBuff = new BufferedOutputStream( 
						new FileOutputStream( outfile ) );
			} catch( Exception e ) {
				System.out.println( "MADRM ERR MadecZip:iDrmDecryptZip(exception s) stream instance create error" ) ;
				System.out.println( e ) ;
				System.out.println( "MADRM ERR MadecZip:iDrmDecryptZip(exception e) stream instance create error" ) ;
				try { if( brBuff != null ) brBuff.close() ; } catch( Exception e2 ) { }
				return -2 ;
			}

			llInFileSize = infile.length( ) ;


			// The appended "SubZip" changes the child's name seeds. The real length is passed, so
			// a child success returns a value above 0.
			llOutFileSize = madeczip2.lGetDecryptFileSize( pstrFileName, gstrUserId + "SubZip", llInFileSize, brBuff );

			if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptZip() @@@@@@@@@@@@@@@@ iDrmDecryptZip lGetDecryptFileSize = ["+ String.valueOf( llOutFileSize ) +"]" ) ;

			if( llOutFileSize > 0 ) {
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptZip() @@@@@@@@@@@@@@@@ iDrmDecryptZip _madecDrmZip2 strMadec start" ) ;
				strRetCode = madeczip2.strMadec(bwBuff);
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptZip() @@@@@@@@@@@@@@@@ iDrmDecryptZip _madecDrmZip2 strMadec end ["+ strRetCode+"]" ) ;

				// A child result of "1" is also counted as success.
				if( strRetCode.equals( "1" ) ) {
					strRetCode = "00000" ;
				}

			} else {
				strErrorCode = madeczip2.strGetErrorCode() ;
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:ERR [ErrorCode] " + strErrorCode + " [ErrorDescription] " + madeczip2.strGetErrorMessage(strErrorCode) ) ;
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptZip() @@@@@@@@@@@@@@@@ iDrmDecryptZip _madecDrmZip2 strMadec error" ) ;
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptZip() @@@@@@@@@@@@@@@@ iDrmDecryptZip _madecDrmZip2 strMadec errcode ["+ strErrorCode+"]" ) ;
			}

			try {
				if( brBuff != null ) brBuff.close() ;
				if( bwBuff != null ) {
					bwBuff.flush() ;
					bwBuff.close() ;
				}
			} catch( Exception e ) {
				System.out.println( "MADRM MadecZip:iDrmDecryptZip() iDrmDecryptZip close exception s" ) ;
				System.out.println( e ) ;
				System.out.println( "MADRM MadecZip:iDrmDecryptZip() iDrmDecryptZip close exception e" ) ;
				strRetCode = E_ZIP_OUTPUTSTREAM_WRITE ;
			}

			// drm 해제된 파일인 경우 원래 이름으로 바꾼다.
			if( strRetCode.equals( "00000" ) ) {
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptZip() @@@@@@@@@@@@@@@@ _madecDrmZip2 00000" ) ;
				infile.delete() ; // 원래 파일 삭제
				outfile.renameTo( infile ) ;
			} else {
				// Only "90005" is tolerated here, while iDrmDecrypt also accepts ".90005".
				if( strErrorCode.equals( "90005" ) ) {
					outfile.delete() ;
					if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptZip() strErrorCode = ["+ strErrorCode +"] return 0" ) ;
				} else {
					System.out.println( "MADRM MadecZip:iDrmDecryptZip() @@@@@@@@@@@@@@@@ _madecDrmZip2 Error" ) ;
					System.out.println( "MADRM MadecZip:iDrmDecryptZip() Error code = ["+ strRetCode +"]" ) ;
					outfile.delete() ;
					return -3 ;
				}
			}	

        	break ;

		} // .. while - end

		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iDrmDecryptZip() END" ) ;
		return iRet ;

	} // .. method - end;

	
	// 파일명에 zip 이 있는지 체크하여 zip 이면 iRet 1; 아니면 0 반환.
	int iCheckFileNameZipExtention( String pstrFileName )
	{
		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iCheckFileNameZipExtention() START" ) ;
		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iCheckFileNameZipExtention() pstrFileName = ["+ pstrFileName +"]" ) ;
		int iRet = 0 ;
		
		while( true ) {
		
			if( pstrFileName == null ) {
				if( giDebug == 1 ) System.out.println( "MADRM ERR MadecZip:iCheckFileNameZipExtention() pstrFileName null" );
				return -300 ;
			}
			if( pstrFileName.length() <= 0 ) {
				if( giDebug == 1 ) System.out.println( "MADRM ERR MadecZip:iCheckFileNameZipExtention() pstrFileName length error" );
				return -301 ;
			}
			
			int iEndIndex = 0 ;
			iEndIndex = pstrFileName.lastIndexOf( "." ) ;
			if( iEndIndex <= 0 ) {
				if(giDebug == 1 )  System.out.println( "MADRM ERR MadecZip:iCheckFileNameZipExtention() pstrFileName dot lastindex error" );
				return -302 ;
			}

			String strExtName = null ;
			strExtName = pstrFileName.substring( iEndIndex + 1 ) ;
			if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iCheckFileNameZipExtention() strExtName = ["+ strExtName +"]" ) ;

			if( strExtName == null ) {
				if( giDebug == 1 ) System.out.println( "MADRM ERR MadecZip:iCheckFileNameZipExtention() strExtName null" );
				return -303 ;
			}
			
			// zip 이면 ; 파일명에 zip 이 있는 경우.
			if( strExtName.toUpperCase().trim().equals( "ZIP" ) ) {
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iCheckFileNameZipExtention() strExtName is ZIP" ) ;
				iRet = 1 ;
			} else {
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iCheckFileNameZipExtention() strExtName is not ZIP" ) ;
				iRet = 0 ;
			}

			// zip 이면 ; 중복 zip 체크 : 최대 두번까지
			if( iRet == 1 ) {
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iCheckFileNameZipExtention() check zip 1" );
				int iDepth = iGetZipDepth() ;
				// The depth limit turns a .zip name into 0 on instances deeper than 2, so they
				// pass such files to Madec as plain files.
				if( iDepth > 2 ) {
					if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iCheckFileNameZipExtention() depth is invalid" );
					if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iCheckFileNameZipExtention() iDepth = ["+ String.valueOf( iDepth ) +"]") ;
					iRet = 0 ;
					break ;
				}
			}

			break ;
			
		} // .... while - end.
		
		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iCheckFileNameZipExtention() END" ) ;
		
		return iRet ;
	}
	
	//	 * 파일명 slash(/) 앞에까지의 경로를 보여준다.
	public String strGetDirectoryFromPath( String pstrPath ) {
		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:strGetDirectoryFromPath() START" ) ;
		
		int iIndex = pstrPath.lastIndexOf( "/" ) ;
		if( iIndex <= 0 ) {
			if( giDebug == 1 ) System.out.println( "MADRM MadecZip:strGetDirectoryFromPath() iFindSlashIndex error" ) ;
			return "" ;
		}

		String strDirName = null ;
		strDirName = pstrPath.substring( 0, iIndex + 1 ) ;
		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:strGetDirectoryFromPath() strDirName = ["+ strDirName +"]" ) ;

		if( strDirName == null ) {
			if( giDebug == 1 ) System.out.println( "MADRM MadecZip:strGetDirectoryFromPath() strDirName null" ) ;
			return "" ;
		}

		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:strGetDirectoryFromPath() END" ) ;

		return strDirName ;
	}
	
	// 디렉토리가 root 디렉토리인지 체크
	public int iIsRootDirectory( String pstrPath ) {
		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iIsRootDirectory() START" ) ;
		int iRet = 0 ;
		String strPath = "" ;
		
		while( true ) {
			if( pstrPath == null ) {
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iIsRootDirectory() pstrPath null" ) ;
				iRet = -1 ;
				break ;
			}
			
			
			strPath = pstrPath.trim() ;
			if( strPath.length() <= 0 ) {
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iIsRootDirectory() size error" ) ;
				iRet = -2 ;
				break ;
			}
			
			if( strPath.equals( "/" ) ) {
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iIsRootDirectory() END 1" ) ;
				iRet = 0 ;
			} else {
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iIsRootDirectory() END 2" ) ;
				iRet = 1 ;
			}
	
			break ;
		}
		
		return iRet ;
	}

	//	경로를 정형화 해서 보여준다.
	public String strRefinePath( String pstrPath ) {
		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:strRefinePath() START" ) ;
		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:strRefinePath() pstrPath = ["+ pstrPath +"]" ) ;
		String strRet = "" ;
		
		while( true ) {
			if( pstrPath == null ) {
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:strRefinePath() pstrPath null" ) ;
				return "" ;
			}
			if( pstrPath.trim().length() <= 0 ) {
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:strRefinePath() pstrPath length error" ) ;
				return "" ;
			}

			File fFile = new File( pstrPath.trim() ) ;
			String strPath = "" ;
			try {
				strPath = fFile.getCanonicalPath() ;
			} catch( Exception e ) {
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:strRefinePath() getCanonicalPath exception s" ) ;
				if( giDebug == 1 ) System.out.println( e ) ;
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:strRefinePath() getCanonicalPath exception s" ) ;
				strPath = "" ;
			}
			
			int iLen = strPath.length() ;
			if( iLen <= 0 ) {
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:strRefinePath() strPath.length() error" ) ;
				return "" ;
			}
			
			if( strPath.substring( iLen-1, iLen ).equals( "/" ) ) {
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:strRefinePath() use just data itself" ) ;

				strRet = strPath ;
			} else {
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:strRefinePath() use data with concat /" ) ;
				strRet = strPath + "/" ;
			}
			
			break ;
		}
		
		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:strRefinePath() END" ) ;
		return strRet ;
	} // method - end.

	// 해당 디렉토리에 대해 쓰기권한이 있는지 리턴한다.
	int iCheckPermissionWrite( String pstrPath ) {
		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iCheckPermissionWrite() START" ) ;
		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iCheckPermissionWrite() pstrPath = ["+ pstrPath +"]" ) ;
		
		int iRet = 0 ;
		final String TEM_FILENAME_CHECK = "checkfile" ;

		long llTime = System.currentTimeMillis() ;
		// The seed gives the probe a distinct prefix. createTempFile adds its own unique part
		// between the prefix and the "checkfile" suffix.
		String strPRNGWithSeed = "F_" + MaPrng.strGetPRNGwithSeed( String.valueOf( llTime ) + String.valueOf( System.currentTimeMillis() ) );
		
		File fFile = null ;
		while( true ) {
			try {
				fFile = File.createTempFile( strPRNGWithSeed, TEM_FILENAME_CHECK, new File( pstrPath ) ) ;
				fFile.deleteOnExit() ;
			} catch( Exception e ) {
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iCheckPermissionWrite() createTempFile exception s" ) ;
				if( giDebug == 1 ) System.out.println( e ) ;
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iCheckPermissionWrite() createTempFile exception e" ) ;
				return -1 ;
			}

			if( fFile.canWrite() == true ) {
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iCheckPermissionWrite() write true" ) ;
			} else {
				System.out.println( "MADRM ERR MadecZip:iCheckPermissionWrite() write false" ) ;
				return -2 ;
			}
			
			if( fFile.canWrite() == true ) {
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iCheckPermissionWrite() write true" ) ;
			} else {
				System.out.println( "MADRM ERR MadecZip:iCheckPermissionWrite() write false" ) ;
				return -3 ;
			}
			
			if( fFile.canRead() == true ) {
				if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iCheckPermissionWrite() read true" ) ;
			} else {
				System.out.println( "MADRM ERR MadecZip:iCheckPermissionWrite() read false" ) ;
				return -4 ;
			}
			
			fFile.delete() ;
			
			break ;
		} // while - end
		
		if( giDebug == 1 ) System.out.println( "MADRM MadecZip:iCheckPermissionWrite() END" ) ;
		return iRet ;
	}
	
}
