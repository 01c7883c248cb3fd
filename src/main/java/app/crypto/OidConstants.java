/*
 * Holds two Bouncy Castle ASN.1 object identifiers as interface constants, which are implicitly
 * public, static and final.
 */
package app.crypto;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface OidConstants {

    ASN1ObjectIdentifier primaryOid = new ASN1ObjectIdentifier("0.4.0.127.0.15.1.1.13.0");

    ASN1ObjectIdentifier secondaryOid = new ASN1ObjectIdentifier("0.4.0.127.0.15.1.1.14.0");
}
