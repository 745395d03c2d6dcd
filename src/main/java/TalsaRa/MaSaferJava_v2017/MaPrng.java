package TalsaRa.MaSaferJava_v2017;

import java.util.Random;

/**
 * Names for temp files and directories: the same seed always gives the same string, and
 * different seeds as a rule different ones. Lower-case letters and digits only.
 */
public class MaPrng {
	static final String gstrLetters = "abcdefghijklmnopqrstuvwxyz0123456789" ;
	static final int PRNG_LENGTH = 16 ;

	public static String strGetPRNGwithSeed( String strSeed ) {
		long llSeed = 0 ;
		for( int i = 0 ; i < strSeed.length() ; i++ ) {
			llSeed = llSeed * 31 + strSeed.charAt( i ) ;
		}

		Random rnd = new Random( llSeed ) ;
		StringBuilder sbRet = new StringBuilder() ;
		for( int i = 0 ; i < PRNG_LENGTH ; i++ ) {
			sbRet.append( gstrLetters.charAt( rnd.nextInt( gstrLetters.length() ) ) ) ;
		}

		return sbRet.toString() ;
	}
}
