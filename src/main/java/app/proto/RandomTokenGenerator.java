package app.proto;

import java.security.SecureRandom;

/**
 * Singleton that produces random numeric tokens.
 */
public final class RandomTokenGenerator {

    /**
     * Shared instance responsible for producing random tokens.
     */
    public static final RandomTokenGenerator INSTANCE = new RandomTokenGenerator();

    private static final SecureRandom random = new SecureRandom();

    private RandomTokenGenerator() {
    }

    /**
     * @return a random non-negative value of at most 53 bits, as a decimal [String]
     */
    public final String nextToken() {
        // Masking with 2^53 - 1 also clears the sign bit, so the token always lies in
        // 0..9007199254740991.
        return String.valueOf(random.nextLong() & 9007199254740991L);
    }
}
