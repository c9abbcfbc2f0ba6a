package ralvono.security.api.cryptography.standards;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.OperatorCreationException;

import ralvono.security.api.cryptography.CryptoUtils;

@SuppressWarnings("deprecation")

public class PKCS7Signature  {


    // Objeto de tipo <c>X509Certificate</c> que almacena el certificado con el cuál se firman y verifican los datos.


    private X509Certificate cert= null;

    // Identifica el algoritmo que se utiliza en el proceso de firma.


    private String hashAlgorithm= "SHA1";


    // Propiedad que indica si la firma va separada o junta al texto.


    private boolean detached= true;

    // Propiedad que indica si se verifica el certificado.


    private boolean validateCertificates;

    // Almacena una cadena con el mensaje de error en caso de existir.

    private String errMsg;

    
    
    /**
     * Método que firma el texto y devuelve la firma codificada en base 64.
     * @return Cadena con la firma en base 64.
     */
    public String Sign(String text)     {

        byte[] data = null;
		try {
			data = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			errMsg = e1.getMessage();
			e1.printStackTrace();
		};
        // Sign returns null on error, and encoding null gives a null string.
        byte[] signedBytes = Sign(data);

        Base64 base = new Base64(100000);
        // Unlike the other encoders this output is not trimmed, so it ends with CRLF. Decoding
        // ignores that whitespace.
        return base.encodeToString(signedBytes);
    }


    /**
     * Método que genera la firma de los datos.
     * @return Arreglo de bytes con la firma, o null si ocurre un error.
     */
    public byte[] Sign(byte[] data) {

        errMsg = "";
        byte[] result = null;
        try {
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            // The private key comes from CryptoUtils, so it exists only for certificates loaded
            // with a password.
            generator.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder().build(
                    hashAlgorithm+"with"+cert.getPublicKey().getAlgorithm(), CryptoUtils.GetPrivateKey(cert), cert));
            // Embeds the signer certificate in the SignedData.
            generator.addCertificate(new JcaX509CertificateHolder(cert));
            // When detached is true the content is left out, so the verifier must supply the text.
            result = generator.generate(new CMSProcessableByteArray(data), !detached).getEncoded();
        } catch (Exception e) {
            errMsg = e.getMessage();
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Verifica la firma del texto con el certificado.
     * @return Verdadero si la firma es válida, si no, devuelve Falso.
     */
    public boolean VerifySignature(String signature, String text) {

        boolean result;
        try{

            byte[] textData = text.getBytes("UTF-8");
            byte[] signatureData = Base64.decodeBase64(signature);
            // comprobar la firma
            if (detached) {
                result = verifyDetached(signatureData, textData);
            } else {
                ByteArrayOutputStream envelopedData = new ByteArrayOutputStream();
                // Both the signature and the exact bytes of the embedded content must match the
                // text.
                result = verifyAndRemoveSignature(signatureData, envelopedData)
                        && Arrays.equals(envelopedData.toByteArray(), textData);
            }

        } catch(Exception ex) {

            errMsg= ex.getMessage();
            result = false;
        }

        return result;
    }

    /**
     * Método que extrae los datos envueltos en una firma codificada en base 64.
     * @param dataWithSignature
     * @return
     */
    public String ExtractEnvelopedData(String dataWithSignature) {

        ByteArrayOutputStream outData = new ByteArrayOutputStream();
        try{
        Base64 base = new Base64(100000);
        byte[] dataWithSignatureBytes = base.decode(dataWithSignature);

        // When verification fails nothing is written, so "" is returned.
        this.verifyAndRemoveSignature(dataWithSignatureBytes, outData);

        return StringUtils.newStringUtf8(outData.toByteArray());

        } catch(Exception ex) {

            errMsg= ex.getMessage();
            return "";
        }

    }

     // Método que verifica una firma separada de los datos
     // <param name="signature"></param>
     // <param name="data"></param>
     //<returns>Verdadero si la firma es válida, si no, devuelve Falso.</returns>
    public boolean verifyDetached(byte[] signature, byte[] data)     {

        errMsg = "";
        try {
            // The caller's data becomes the signed content, and the signature must be a detached
            // SignedData.
            return verify(new CMSSignedData(new CMSProcessableByteArray(data), signature));
        } catch (Exception ex) {
            errMsg = ex.getMessage();
            return false;
        }
    }

    /**
     * Verifica la firma y la separa de los datos, que se escriben en data.
     * @param dataWithSignature
     * @param data
     * @return Verdadero si la firma es válida, si no, devuelve Falso.
     */
    public boolean verifyAndRemoveSignature(byte[] dataWithSignature, ByteArrayOutputStream data) {

        errMsg = "";
        try {
            CMSSignedData signedData = new CMSSignedData(dataWithSignature);
            if (!verify(signedData)) return false;
            // A detached signature has no embedded content. getSignedContent then returns null,
            // and the handler returns false.
            data.write((byte[]) signedData.getSignedContent().getContent());
            return true;
        } catch (Exception ex) {
            errMsg = ex.getMessage();
            return false;
        }
    }

    // Comprueba la firma con el certificado y, si se indica, el propio certificado.
    private boolean verify(CMSSignedData signedData) throws CMSException, OperatorCreationException {

        // validateCertificates defaults to false. When it is set, the check also overwrites the
        // CryptoUtils error message.
        if (validateCertificates && !CryptoUtils.VerifyCertificate(cert)) return false;
        // Only the first signer is checked. An empty signer set throws, and the callers catch
        // that.
        SignerInformation signer = signedData.getSignerInfos().getSigners().iterator().next();
        // Verifies against this.cert, not against the certificates embedded in the SignedData.
        return signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert));
    }



    /**
     * Objeto de tipo <c>X509Certificate</c> con el cert a tratar.
     * @return
     */
    public X509Certificate getCertificate()     {

       return this.cert ;
    }


    public void setCertificate(X509Certificate value) {

        this.cert = value;
    }



    //Valor booleano que indica si la firma del certificado está separado de los datos firmados o junto.

    public boolean getDetached()  {

        return this.detached;
    }
    /**
     * Valor booleano que define la firma separada.
     * @param value
     */
    public void setDetached(boolean value)     {

        // This flag controls both the signing output and which verification path VerifySignature
        // takes.
        this.detached = value;
    }


    //Indica si se validan los certificados cuando se verifica la firma.
    public boolean getValidateCertificates()   {

        return this.validateCertificates;
    }


    public void setValidateCertificates(boolean value)  {

         this.validateCertificates = value;
    }


    //Contiene el texto de error de la última operación.
    public String getErrorMessage()  {

        return this.errMsg;
    }

}
