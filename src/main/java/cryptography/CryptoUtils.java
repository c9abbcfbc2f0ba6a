package cryptography;

import cryptography.standards.PKCS1Signature;
import cryptography.standards.PKCS7Signature;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

// Clase de utilidades criptográficas, permite:
// Obtener el almacén y su ubicación a partir de su nombre.
// Localizar y verificar certificados.
// Calcular resúmenes y firmar y verificar textos.
// Patrón fachada al encapsular todo el proceso, ocultando información al resto del sistema.


public class CryptoUtils {

    /**
     * Message of the most recent operation. It is a single static field for the whole process, so
     * every call below overwrites it.
     */
    private static String ErrMsg;
    // Claves privadas de los certificados leídos de un archivo con su clave
    private static Map<X509Certificate, PrivateKey> PrivateKeys = new HashMap<X509Certificate, PrivateKey>();
    /**
     * Método que devuelve el mensaje de error obtenido en la última operación.
     * @return
     */
    public static String getErrorMessage() {

        return ErrMsg;
    }


    public static void setErrorMessage(String value) {

        ErrMsg = value;
    }

    /**
     * Método que devuelve la clave privada del certificado leído con GetCertificateFromFile y su clave, o null.
     */
    public static PrivateKey GetPrivateKey(X509Certificate certificate) {
        // Returns null unless this certificate was loaded by GetCertificateFromFile with a
        // non-null password. The lookup relies on Certificate.equals, which compares encoded
        // forms.
        return PrivateKeys.get(certificate);
    }

    /**
     * Método que devuelve la ubicación del almacén correspondiente al nombre indicado.
     * @param store
     * @return
     */
    public static StoreLocation GetStoreLocation(String store) {
    	return StoreLocation.GetStoreLocation(store);

}
/**
 * Método que devuelve el almacén correspondiente al nombre indicado.
 * @param storename
 * @return
 */
    public static StoreName GetStoreName(String storename) {
    	return StoreName.GetStoreName(storename);

    }


    /**
     * Método que devuelve el certificado, en caso de existir, de lo contrario devuelve null.
     * @param fileName ruta del archivo donde se almacena el certificado
     * @return
     */
    public static X509Certificate GetCertificateFromFile(String fileName) {
    	// A null password loads the keystore without an integrity check and stores no private key.
    	return GetCertificateFromFile(fileName, null);
    }
/**  Método que devuelve el certificado de un archivo protegido con clave, de lo contrario devuelve null.
 * 
 * @param fileName  Ruta del archivo donde se almacena el certificado
 * @param password  Clave del certificado
 * @return  
 */
    public static X509Certificate GetCertificateFromFile(String fileName, String password) {
    	try {
			FileInputStream fis = new FileInputStream(fileName);
			// Only JKS-format files are read.
			KeyStore ks = KeyStore.getInstance("JKS");
			char [] passwordChar = null;
			if (password != null) {
				passwordChar = password.toCharArray();
			}
			try {
				ks.load(fis, passwordChar);
			} finally {
				fis.close();
			}
			// Only the first alias is used. An empty keystore makes nextElement throw
			// NoSuchElementException, which none of the handlers below catch.
			String alias = ks.aliases().nextElement();
			X509Certificate cert = (X509Certificate) ks.getCertificate(alias);
			// The private key must be protected by the same password as the keystore.
			if (passwordChar != null) {
				PrivateKeys.put(cert, (PrivateKey) ks.getKey(alias, passwordChar));
			}
			return cert;
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	} catch (CertificateException e) {
    		e.printStackTrace();
    	} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		}
    	return null;
    }
    /**
     * Método para encontrar el certificado por su alias. 
     * @param subjectName Alias del certificado
     * @return
     */
    public static X509Certificate FindCertificate(String subjectName) {


        // Defaults are the My store, the LocalMachine location and validOnly set to true.
        return FindCertificate(subjectName, StoreName.MY.getName(),
        		StoreLocation.LOCALMACHINE.getName(), true);

    }


    /**
     * Método que permite obtener un certificado X509 del almacén de claves.
     * @param subjectName nombre de la entidad que se autentica.
     * @param storeName nombre del almacén utilizado.
     * @param storeLocation dirección del almacén.
     * @param validOnly Especifica si checar  existencia
     * @return en caso de no encontrar el certificado, devuelve null.
     */
    public static X509Certificate FindCertificate(String subjectName, String storeName, String storeLocation, boolean validOnly) {

		try {
			// The file name is the store name plus ".keystore", resolved against the working
			// directory. Unknown names fall back to My, giving "My.keystore".
			String keystoreFilename = GetStoreName(storeName).getName() + ".keystore";

			FileInputStream fIn = new FileInputStream(keystoreFilename);
			KeyStore keystore = KeyStore.getInstance("JKS");
			try {
				keystore.load(fIn, null);
			} finally {
				fIn.close();
			}
			// subjectName is used as the keystore alias. A missing alias yields null.
			return (X509Certificate)keystore.getCertificate(subjectName);
		} catch (KeyStoreException e1) {
			e1.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

    }

/**
 * Método para verificar un certificado
 * @param certificate
 * @return Verdadero si el certificado es válido y falso en caso de no serlo.
 */
    public static boolean VerifyCertificate(X509Certificate certificate)   {

        try  {

			boolean validates = true;
			PKIXCertPathValidatorResult result = null;
			// Throws if the certificate is expired or not yet valid. The outer handler then stores
			// the message and returns false.
			certificate.checkValidity();
			try {
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				List<X509Certificate> mylist = new ArrayList<X509Certificate>();
				mylist.add(certificate);
				// The path holds only this certificate, so it must be issued directly by a trust
				// anchor in Root.keystore.
				CertPath cp = cf.generateCertPath(mylist);
				// Los certificados de confianza son los del almacén Root (Root.keystore)
				FileInputStream fIn = new FileInputStream(StoreName.ROOT.getName() + ".keystore");
				KeyStore roots = KeyStore.getInstance("JKS");
				try {
					roots.load(fIn, null);
				} finally {
					fIn.close();
				}
				PKIXParameters params = new PKIXParameters(roots);
				// No CRL or OCSP lookup is made.
				params.setRevocationEnabled(false);
				CertPathValidator cpv = CertPathValidator.getInstance("PKIX");
				result = (PKIXCertPathValidatorResult) cpv.validate(cp, params);
			} catch (Exception ex) {
				ErrMsg = result.toString();
				validates = false;
			}
			if (validates) {
				return true;
			} else {
				ErrMsg = "";
				return false;
			}
		} catch (Exception ex) {
			ErrMsg= ex.getMessage();
			return false;
		}
    }

    /**
     * Método que devuelve el resumen correspondiente al texto y al algoritmo recibido como parámetros,
     *  en formato Base64, y limpio de espacios.
     * @param text
     * @param hashAlgorithm
     * @return en caso de error, devuelve una cadena vacía.
     */

    public static String GetDigestValue(String text, String hashAlgorithm) {

		// A null or empty algorithm falls back to SHA1.
		if ((hashAlgorithm == null) || "".equals(hashAlgorithm)) {
			hashAlgorithm = "SHA1";
		}
		try {
			// A null text throws here; the handler stores the message and returns "".
			byte[] data = text.getBytes("UTF-8");
			MessageDigest md = MessageDigest.getInstance(hashAlgorithm);
			byte[] hash = md.digest(data);

			// The 100000-character line length keeps the output on one line. trim removes the CRLF
			// the encoder appends. Example: a 20-byte SHA-1 digest gives 28 characters.
			Base64 base = new Base64(100000);
			return base.encodeToString(hash).trim();

		} catch (Exception ex) {
			ErrMsg= ex.getMessage();
			return "";
		}

	}
    /**
     * Método que devuelve la firma correspondiente al texto, el certificado, el formato y el tipo de detached recibido como parámetro.
     * @param text
     * @param certificate
     * @param format
     * @param detached
     * @return en caso de error, devuelve una cadena vacía.
     */
    public static String Sign(String text, X509Certificate certificate, String format, boolean detached)  {

    try {

		 String res = "";
		// Only the exact, case-sensitive "PKCS7" selects CMS. Any other value, including null,
		// uses PKCS1, which ignores detached.
		if ("PKCS7".equals(format)) {
			PKCS7Signature pcl = new PKCS7Signature();
			pcl.setCertificate(certificate);
			pcl.setDetached(detached);
			res = pcl.Sign(text);
			// Replaces the error message with the signer's own, which is "" on success.
			ErrMsg = pcl.getErrorMessage();
		} else {
			PKCS1Signature pcl = new PKCS1Signature();
			pcl.setCertificate(certificate);
			res = pcl.Sign(text);
			ErrMsg = pcl.getErrorMessage();
		}
		return res;

	} catch (Exception ex) {
		ErrMsg= ex.getMessage();
		return "";
	}

    }

/**
 * Método que verifica la firma del texto con el certificado, 
 * el formato y el tipo de detached recibido como parámetro.
 * @param signature
 * @param text
 * @param certificate
 * @param format
 * @param detached
 * @return
 */
    public static boolean VerifySignature(String signature, String text, X509Certificate certificate, String format, boolean detached)
    {
    	try {
			boolean res;
			// Same format rule as Sign: only "PKCS7" selects CMS.
			if ("PKCS7".equals(format)) {
				PKCS7Signature pcl = new PKCS7Signature();
				pcl.setCertificate(certificate);
				pcl.setDetached(detached);
				res = pcl.VerifySignature(signature, text);
				ErrMsg = pcl.getErrorMessage();
			}
			else {
				PKCS1Signature pcl = new PKCS1Signature();
				pcl.setCertificate(certificate);
				res= pcl.VerifySignature(signature, text);
				ErrMsg = pcl.getErrorMessage();
			}
			return res;
    	} catch (Exception ex) {
    		ErrMsg= ex.getMessage();
    		return false;
    	}
    }




}
