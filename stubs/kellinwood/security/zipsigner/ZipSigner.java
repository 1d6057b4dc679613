// Stand-in for the APK signing library's signer: hands the work on to apksig's ApkSigner. A key
// named N is the class-path resource N.p12 next to this class (PKCS12, alias N, password N), made
// with the JDK's keytool.
package kellinwood.security.zipsigner;

import com.android.apksig.ApkSigner;
import com.android.apksig.KeyConfig;
import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;

public class ZipSigner
{
	private String name;

	public void setKeymode(String name)
	{
		this.name = name;
	}

	public void signZip(String in, String out) throws Exception
	{
		char[] password = name.toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		InputStream input = ZipSigner.class.getResourceAsStream(name + ".p12");
		store.load(input, password);
		input.close();
		PrivateKey key = (PrivateKey)store.getKey(name, password);
		X509Certificate cert = (X509Certificate)store.getCertificate(name);
		ApkSigner.SignerConfig config = new ApkSigner.SignerConfig.Builder(name, new KeyConfig.Jca(key), Collections.singletonList(cert)).build();
		new ApkSigner.Builder(Collections.singletonList(config))
			.setInputApk(new File(in))
			.setOutputApk(new File(out))
			.setMinSdkVersion(4)
			.build()
			.sign();
	}
}
