package com.talnolio.licensing;

import com.talnolio.ls.util.ByteUtil;

import java.io.IOException;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.signers.RSADigestSigner;
import org.bouncycastle.crypto.util.PublicKeyFactory;

public class JRebelToLicenseServer2PublicKey {
	private static final String publicKeyBase64 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDV/5drICBdAC6sK3rDIYW+TVa870GbfobEqOkqucHDgKRrEKhH7oHuMyOl+3NghPyfbB7mxo+Kqu2DlIaKMGJMUItZYr6F0APJiI1n3lq7AoluYP0W5Az+J+xSfKyPJbMxt8fJdIK5UtJaesZKr1nN+rqWj1eAMzu//Sis9/8h5QIDAQAB";
	private static final byte[] publicKeyBytes = ByteUtil.base64ToBytes(JRebelToLicenseServer2PublicKey.publicKeyBase64);


	/**
	 * The key is parsed again on every call. An IOException from a bad encoding is rethrown
	 * unchecked, so validateSignature throws rather than returning false.
	 */
	private static RSAKeyParameters getPublicKey() {
      try {
        return (RSAKeyParameters) PublicKeyFactory.createKey(JRebelToLicenseServer2PublicKey.publicKeyBytes);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
   }

   public static boolean validateSignature(String plainText, byte[] signature) {
     // getBytes() uses the platform default charset, so non-ASCII text may not match the signed
     // bytes on every JVM.
     return JRebelToLicenseServer2PublicKey.validateSignature(plainText.getBytes(), signature);
   }

   private static boolean validateSignature(byte[] plainText, byte[] signature) {
     RSADigestSigner signer = new RSADigestSigner(new SHA1Digest());
     // false puts the signer in verification mode.
     signer.init(false, JRebelToLicenseServer2PublicKey.getPublicKey());
     signer.update(plainText, 0, plainText.length);
     return signer.verifySignature(signature);
   }
}
