/*
 * Encrypts fixtures with the openssl command, using aes-256-ctr, pbkdf2 and the same pass phrase
 * the settings file carries, then runs them through MadecZip's two calls, lGetDecryptFileSize then
 * strMadec, and compares the output with the plain bytes. Before each test a TemporaryFolder rule
 * gives a settings file and an empty ziptemp directory, and madecZip points a new MadecZip at that
 * directory. byZip and mapUnzip build and read archives in memory, so encrypted entries can be
 * wrapped in an encrypted or plain archive and checked one by one afterwards. The refusal tests
 * check the returned number, the error code and that the code has a known message.
 */
package TalsaRa.MaSaferJava_v2017;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs MadecZip as its caller does, on input encrypted by the openssl command.
 */
public class MadecZipTest {
	/**
	 * Must equal the pass phrase given to openssl in byEncrypt, since Madec derives key and IV
	 * from the settings file's PASSPHRASE, which strWriteSettings fills with this value.
	 */
	static final String PASS_PHRASE = "test pass phrase" ;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder() ;
	File fTempDir ;
	String strSettings ;

	@Before
	public void setUp() throws Exception {
		// A fresh, empty ziptemp for each test lets the zip tests check at their end that no work
		// files were left in it.
		fTempDir = tmp.newFolder( "ziptemp" ) ;
		strSettings = strWriteSettings( "" ) ;
	}

	String strWriteSettings( String strReserved01 ) throws Exception {
		File fSettings = tmp.newFile() ;
		// RESERVED01 is written even when empty; testZipDebugSettingTurnsOnDebugLines expects an
		// empty value to keep the debug line off and " zipdebug ", spaces included, to turn it on.
		Files.writeString( fSettings.toPath(), "RESERVED01=" + strReserved01 + "\nPASSPHRASE=" + PASS_PHRASE + "\n" ) ;
		return fSettings.getPath() ;
	}

	byte[] byEncrypt( byte[] byPlain ) throws Exception {
		File fPlain = tmp.newFile() ;
		File fEnc = tmp.newFile() ;
		Files.write( fPlain.toPath(), byPlain ) ;
		// inheritIO passes openssl's messages to the test console; openssl writes the Salted__
		// magic and a salt before the ciphertext, which is the 16-byte header Madec reads.
		Process proc = new ProcessBuilder( "openssl", "enc", "-aes-256-ctr", "-pbkdf2", "-pass", "pass:" + PASS_PHRASE,
				"-in", fPlain.getPath(), "-out", fEnc.getPath() ).inheritIO().start() ;
		// Fails at once on a nonzero exit, so an empty or partial output file is never taken as a
		// fixture.
		assertEquals( 0, proc.waitFor() ) ;
		return Files.readAllBytes( fEnc.toPath() ) ;
	}

	/** Entries as name, content pairs; a name ending in "/" is a directory. */
	static byte[] byZip( Object... entries ) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream() ;
		ZipOutputStream zos = new ZipOutputStream( baos ) ;
		// Steps by two because entries[i] is the name and entries[i + 1] its bytes.
		for( int i = 0 ; i < entries.length ; i += 2 ) {
			zos.putNextEntry( new ZipEntry( (String)entries[ i ] ) ) ;
			zos.write( (byte[])entries[ i + 1 ] ) ;
			zos.closeEntry() ;
		}
		zos.close() ;
		return baos.toByteArray() ;
	}

	static Map<String, byte[]> mapUnzip( byte[] byZipFile ) throws Exception {
		Map<String, byte[]> mapEntries = new LinkedHashMap<String, byte[]>() ;
		ZipInputStream zis = new ZipInputStream( new ByteArrayInputStream( byZipFile ) ) ;
		ZipEntry entry ;
		while( ( entry = zis.getNextEntry() ) != null ) {
			// readAllBytes stops at the end of the current entry, so a directory entry maps to an
			// empty array; the LinkedHashMap keeps archive order.
			mapEntries.put( entry.getName(), zis.readAllBytes() ) ;
		}
		return mapEntries ;
	}

	static byte[] byText( String strText ) {
		return strText.getBytes( StandardCharsets.UTF_8 ) ;
	}

	MadecZip madecZip( String strSettingsFile ) {
		MadecZip madeczip = new MadecZip( strSettingsFile ) ;
		// testZipRefusals expects lGetDecryptFileSize to return -400 on a zip name when no valid
		// temp directory is set, so every helper-made instance sets one and asserts it was
		// accepted.
		assertEquals( 0, madeczip.iSetZipTempDirectory( fTempDir.getPath() ) ) ;
		return madeczip ;
	}

	/** The caller's two steps; returns what strMadec wrote after checking it returned "00000". */
	static byte[] byDecrypt( MadecZip madeczip, String strName, byte[] byInput ) {
		long llSize = madeczip.lGetDecryptFileSize( strName, "user1", byInput.length, new ByteArrayInputStream( byInput ) ) ;
		// The message carries the name, size and error code, so a failing fixture shows why it was
		// refused.
		assertTrue( strName + " size " + llSize + " code " + madeczip.strGetErrorCode(), llSize > 0 ) ;
		ByteArrayOutputStream baos = new ByteArrayOutputStream() ;
		assertEquals( "00000", madeczip.strMadec( baos ) ) ;
		return baos.toByteArray() ;
	}

	static void assertRefusal( long llExpected, String strExpectedCode, long llActual, MadecZip madeczip ) {
		assertEquals( llExpected, llActual ) ;
		assertEquals( strExpectedCode, madeczip.strGetErrorCode() ) ;
		// strGetErrorMessage answers "unknown error code" for a code it has no entry for, so this
		// checks that each expected code has its own message.
		assertNotEquals( "unknown error code", madeczip.strGetErrorMessage( strExpectedCode ) ) ;
	}

	@Test
	public void testPlainFilesComeBackWithTheirSize() throws Exception {
		byte byPhoto[] = new byte[ 100000 ] ;
		new Random( 7 ).nextBytes( byPhoto ) ;
		byte byReport[] = byText( "Quarterly report\nall figures in order\n" ) ;

		for( Object[] file : new Object[][] { { "report.txt", byReport }, { "photo.jpg", byPhoto } } ) {
			byte byPlain[] = (byte[])file[ 1 ] ;
			byte byEnc[] = byEncrypt( byPlain ) ;
			MadecZip madeczip = madecZip( strSettings ) ;
			long llSize = madeczip.lGetDecryptFileSize( (String)file[ 0 ], "user1", byEnc.length, new ByteArrayInputStream( byEnc ) ) ;
			// The plain size is the encrypted length minus the 16-byte header: the 38-byte report
			// arrives as 54 bytes and gives 38, and the photo's 100016 bytes give 100000.
			assertEquals( byPlain.length, llSize ) ;
			ByteArrayOutputStream baos = new ByteArrayOutputStream() ;
			assertEquals( "00000", madeczip.strMadec( baos ) ) ;
			assertArrayEquals( byPlain, baos.toByteArray() ) ;
		}
	}

	@Test
	public void testMadecRefusals() throws Exception {
		byte byPlain[] = byText( "not encrypted at all" ) ;
		MadecZip madeczip = madecZip( strSettings ) ;
		// The first 8 bytes are not Salted__, so the size is negative, and the strMadec call after
		// it finds nothing prepared.
		long llSize = madeczip.lGetDecryptFileSize( "report.txt", "user1", byPlain.length, new ByteArrayInputStream( byPlain ) ) ;
		assertTrue( llSize < 0 ) ;
		assertEquals( "90005", madeczip.strGetErrorCode() ) ;
		assertEquals( "not an encrypted file", madeczip.strGetErrorMessage( "90005" ) ) ;
		assertEquals( IFMaProp.E_MADEC_NOT_READY, madeczip.strMadec( new ByteArrayOutputStream() ) ) ;

		// 12 bytes hold the whole 8-byte magic but only 4 salt bytes, so the magic check passes
		// and the short-header check refuses with E_MADEC_STREAM_READ rather than
		// E_MADEC_NOT_ENCRYPTED.
		byte byShort[] = Arrays.copyOf( byEncrypt( byPlain ), 12 ) ;
		llSize = madeczip.lGetDecryptFileSize( "report.txt", "user1", byShort.length, new ByteArrayInputStream( byShort ) ) ;
		assertRefusal( -1, IFMaProp.E_MADEC_STREAM_READ, llSize, madeczip ) ;

		byte byEnc[] = byEncrypt( byPlain ) ;
		// iReadPropFile returns -1 for a file that does not exist; setting the temp directory
		// still succeeds, and decrypting is then expected to refuse with -1 and E_MADEC_PROP_READ.
		madeczip = madecZip( new File( tmp.getRoot(), "missing.dat" ).getPath() ) ;
		llSize = madeczip.lGetDecryptFileSize( "report.txt", "user1", byEnc.length, new ByteArrayInputStream( byEnc ) ) ;
		assertRefusal( -1, IFMaProp.E_MADEC_PROP_READ, llSize, madeczip ) ;
	}

	@Test
	public void testZipDebugSettingTurnsOnDebugLines() throws Exception {
		byte byEnc[] = byEncrypt( byText( "debug me" ) ) ;
		// System.out is swapped to capture the prints and put back in finally, so a failed decrypt
		// does not leave later tests writing into this buffer.
		PrintStream psOut = System.out ;
		for( String strReserved01 : new String[] { "", " zipdebug " } ) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream() ;
			System.setOut( new PrintStream( baos, true ) ) ;
			try {
				byDecrypt( madecZip( strWriteSettings( strReserved01 ) ), "report.txt", byEnc ) ;
			} finally {
				System.setOut( psOut ) ;
			}
			assertEquals( strReserved01.length() > 0, baos.toString().contains( "MADRM MadecZip:lGetDecryptFileSize() simple encrypt file" ) ) ;
		}
	}

	@Test
	public void testEncryptedZipComesOutDecrypted() throws Exception {
		byte byA[] = byText( "alpha" ) ;
		byte byB[] = new byte[ 20000 ] ;
		new Random( 3 ).nextBytes( byB ) ;
		byte byC[] = byText( "gamma in a subdirectory" ) ;
		byte byPlainText[] = byText( "left as it is" ) ;
		// The bundle is encrypted as a whole and a.txt, b.bin and sub/c.txt one by one, while
		// plain.txt, empty.txt and the directory entry sub/ stay plain.
		byte byBundle[] = byEncrypt( byZip( "a.txt", byEncrypt( byA ), "b.bin", byEncrypt( byB ),
				"plain.txt", byPlainText, "empty.txt", new byte[ 0 ], "sub/", new byte[ 0 ], "sub/c.txt", byEncrypt( byC ) ) ) ;

		Map<String, byte[]> mapOut = mapUnzip( byDecrypt( madecZip( strSettings ), "bundle.zip", byBundle ) ) ;

		assertEquals( new TreeSet<String>( Arrays.asList( "a.txt", "b.bin", "plain.txt", "empty.txt", "sub/", "sub/c.txt" ) ), new TreeSet<String>( mapOut.keySet() ) ) ;
		assertArrayEquals( byA, mapOut.get( "a.txt" ) ) ;
		assertArrayEquals( byB, mapOut.get( "b.bin" ) ) ;
		assertArrayEquals( byC, mapOut.get( "sub/c.txt" ) ) ;
		assertArrayEquals( byPlainText, mapOut.get( "plain.txt" ) ) ;
		assertEquals( 0, mapOut.get( "empty.txt" ).length ) ;
		// The temp directory must be empty again once strMadec returns, so the unpacked and
		// repacked work files are removed.
		assertArrayEquals( new String[ 0 ], fTempDir.list() ) ;
	}

	@Test
	public void testNestedZipsAreUnpackedTwoLevelsDeep() throws Exception {
		byte byNote[] = byText( "note" ) ;
		byte byInner[] = byText( "inner text" ) ;
		byte byDeepestEnc[] = byEncrypt( byText( "deepest text" ) ) ;
		byte byDeepestZip[] = byZip( "y.txt", byDeepestEnc ) ;
		byte byInnerZip[] = byZip( "x.txt", byEncrypt( byInner ), "deepest.zip", byEncrypt( byDeepestZip ) ) ;
		// The outer archive itself is not encrypted.
		byte byOuterZip[] = byZip( "note.txt", byEncrypt( byNote ), "inner.zip", byEncrypt( byInnerZip ) ) ;

		Map<String, byte[]> mapOut = mapUnzip( byDecrypt( madecZip( strSettings ), "outer.zip", byOuterZip ) ) ;

		assertArrayEquals( byNote, mapOut.get( "note.txt" ) ) ;
		// inner.zip comes out decrypted and its own encrypted entries decrypted too, the second
		// level.
		Map<String, byte[]> mapInner = mapUnzip( mapOut.get( "inner.zip" ) ) ;
		assertArrayEquals( byInner, mapInner.get( "x.txt" ) ) ;
		// Decrypted as one file, not unpacked: its entry stays as it went in.
		assertArrayEquals( byDeepestZip, mapInner.get( "deepest.zip" ) ) ;
		assertArrayEquals( byDeepestEnc, mapUnzip( mapInner.get( "deepest.zip" ) ).get( "y.txt" ) ) ;
	}

	@Test
	public void testZipRefusals() throws Exception {
		byte byBundle[] = byEncrypt( byZip( "a.txt", byEncrypt( byText( "alpha" ) ) ) ) ;
		MadecZip madeczip = new MadecZip( strSettings ) ;

		// " / " with its spaces is still refused as the root, and no temp directory is left set,
		// so the next call returns -400.
		assertRefusal( -1, IFMaProp.E_ZIP_CHECK_ROOT_DIR, madeczip.iSetZipTempDirectory( " / " ), madeczip ) ;
		assertRefusal( -400, IFMaProp.E_ZIP_CHECK_VALID_TEMP_DIR, madeczip.lGetDecryptFileSize( "bundle.zip", "user1", byBundle.length, new ByteArrayInputStream( byBundle ) ), madeczip ) ;
		// Its return is not checked; the refusal of a directory that does not exist comes from
		// lGetDecryptFileSize.
		madeczip.iSetZipTempDirectory( new File( fTempDir, "missing" ).getPath() ) ;
		assertRefusal( -400, IFMaProp.E_ZIP_CHECK_VALID_TEMP_DIR, madeczip.lGetDecryptFileSize( "bundle.zip", "user1", byBundle.length, new ByteArrayInputStream( byBundle ) ), madeczip ) ;

		madeczip = madecZip( strSettings ) ;
		// The name checks refuse before any stream byte matters, so the size of 1 is ignored: null
		// gives -300, "" -301, and a name without an extension -302.
		assertRefusal( -300, IFMaProp.E_ZIP_FILENAME_NULL, madeczip.lGetDecryptFileSize( null, "user1", 1, new ByteArrayInputStream( byBundle ) ), madeczip ) ;
		assertRefusal( -301, IFMaProp.E_ZIP_FILENAME_LENGTH, madeczip.lGetDecryptFileSize( "", "user1", 1, new ByteArrayInputStream( byBundle ) ), madeczip ) ;
		assertRefusal( -302, IFMaProp.E_ZIP_NO_ZIPFILE, madeczip.lGetDecryptFileSize( "bundle", "user1", 1, new ByteArrayInputStream( byBundle ) ), madeczip ) ;

		// The input breaks off after its last byte, or is cut short.
		InputStream inBroken = new SequenceInputStream( new ByteArrayInputStream( byBundle ), new InputStream() {
			public int read() throws IOException { throw new IOException( "connection reset" ) ; }
		} ) ;
		// SequenceInputStream delivers every byte of the bundle and then throws on the next read;
		// the test expects -3 with E_ZIP_DECRYPT.
		assertRefusal( -3, IFMaProp.E_ZIP_DECRYPT, madeczip.lGetDecryptFileSize( "bundle.zip", "user1", byBundle.length, inBroken ), madeczip ) ;
		// 60 bytes are the 16-byte header plus 44 bytes of a cut-off zip; -200 is also the value
		// MaZipHandler.iMaUnZip returns on an exception.
		assertRefusal( -200, IFMaProp.E_ZIP_DECRYPT, madeczip.lGetDecryptFileSize( "bundle.zip", "user1", 60, new ByteArrayInputStream( byBundle, 0, 60 ) ), madeczip ) ;

		madeczip = madecZip( strSettings ) ;
		madeczip.lGetDecryptFileSize( "bundle.zip", "user1", byBundle.length, new ByteArrayInputStream( byBundle ) ) ;
		// Every write throws, so the repacked zip cannot be delivered and strMadec returns
		// E_ZIP_OUTPUTSTREAM_WRITE.
		assertEquals( IFMaProp.E_ZIP_OUTPUTSTREAM_WRITE, madeczip.strMadec( new OutputStream() {
			public void write( int b ) throws IOException { throw new IOException( "disk full" ) ; }
		} ) ) ;

		// Not refused: a second request for the same file and user while the first is open.
		MadecZip madeczipFirst = madecZip( strSettings ) ;
		// The first instance holds the prepared bundle while a second one for the same file and
		// user runs to the end; the first must still finish with 00000, and afterwards ziptemp
		// must be empty.
		assertEquals( byBundle.length, madeczipFirst.lGetDecryptFileSize( "bundle.zip", "user1", byBundle.length, new ByteArrayInputStream( byBundle ) ) ) ;
		byDecrypt( madecZip( strSettings ), "bundle.zip", byBundle ) ;
		assertEquals( "00000", madeczipFirst.strMadec( new ByteArrayOutputStream() ) ) ;
		assertArrayEquals( new String[ 0 ], fTempDir.list() ) ;
	}
}
