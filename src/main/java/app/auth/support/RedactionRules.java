/*
 * Holds the fixed lists that LogRedactor consults: tokens whose presence anywhere suppresses a
 * whole message, and regexes whose matches are masked.
 */
package app.auth.support;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;

public abstract class RedactionRules {

    /**
     * These are matched as case-insensitive substrings in list order. "userEmailAddress" hits
     * "EmailAddress" before "Email", so "EmailAddress" is the token reported.
     */
    private static final List<String> SENSITIVE_TOKENS = CollectionsKt.listOf(
            "CreditCard", "CardNumber", "ExpirationDate", "SecurityCode", "MerchantPassword",
            "FirstName", "MiddleName", "LastName", "StreetAddress", "Ssn", "DateOfBirth",
            "BackgroundReport", "AccountNumber", "SocialSecurityNumber", "TaxIdNumber",
            "EmailAddress", "Email", "PhoneNumber", "Phone", "Password"
    );

    private static final List<Regex> SENSITIVE_PATTERNS = CollectionsKt.listOf(
            new Regex("\\S+@\\S+\\.\\S+"),                   // email addresses
            new Regex("\\(?\\d{3}\\)?[ -]\\d{3}[ -]\\d{4}") // phone numbers
    );

    public static List<String> getSensitiveTokens() {
        return SENSITIVE_TOKENS;
    }

    public static List<Regex> getSensitivePatterns() {
        return SENSITIVE_PATTERNS;
    }
}
