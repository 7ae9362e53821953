package privacy;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.context2.SystemUtils;

import app.config.TrustedAppHashes;

import app.log.HwLog2;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public final class PrivacyStatementUtils
{

    public PrivacyStatementUtils()
    {
    }

    /**
     * True for system apps, for uids below 10000, or when the SHA-256 of the first signing
     * certificate matches the stored hash for the package.
     */
    public static boolean isWhiteListApp(ApplicationInfo applicationinfo)
    {
        if (applicationinfo == null)
            return false;
        // Bit 1 is ApplicationInfo.FLAG_SYSTEM.
        if ((applicationinfo.flags & 1) != 0)
            return true;
        // Uids below 10000 (Process.FIRST_APPLICATION_UID) belong to the platform, not to
        // installed apps.
        if (applicationinfo.uid < 10000)
            return true;
        String packageName = applicationinfo.packageName;
        String s = TrustedAppHashes.appHashes.get(packageName);
        boolean flag;
        // A package with no stored hash is never looked up, so it is never whitelisted by
        // signature.
        if (TextUtils.isEmpty(s))
        {
            flag = false;
        } else
        {
            try
            {
                // 0x8000000 is PackageManager.GET_SIGNING_CERTIFICATES
                PackageInfo packageinfo = SystemUtils.appContext.getPackageManager().getPackageInfo(packageName, 0x8000000);
                if (packageinfo == null)
                {
                    flag = false;
                } else
                {
                    // Only the first signer is compared; any other signers of the APK are not
                    // checked.
                    Signature asignature[] = packageinfo.signingInfo.getApkContentsSigners();
                    if (asignature == null || asignature.length <= 0)
                    {
                        flag = false;
                    } else
                    {
                        byte abyte0[] = asignature[0].toByteArray();
                        // Stays empty when the certificate bytes are null or hashing fails, so it
                        // cannot match the non-empty stored hash below.
                        String digest = "";
                        if (abyte0 != null)
                        {
                            try
                            {
                                MessageDigest messagedigest = MessageDigest.getInstance("SHA-256");
                                messagedigest.update(abyte0);
                                // Flag 0 is Base64.DEFAULT, which ends with a newline. A 32-byte
                                // digest encodes to 44 characters plus that newline, and trim
                                // drops it.
                                digest = Base64.encodeToString(messagedigest.digest(), 0).trim();
                            }
                            catch (NoSuchAlgorithmException nosuchalgorithmexception)
                            {
                                HwLog2.errorLog("WhiteAppListUtils", "calculate sha256 failed");
                            }
                        }
                        flag = s.equals(digest);
                    }
                }
            }
            catch (PackageManager.NameNotFoundException namenotfoundexception)
            {
                HwLog2.errorLog("WhiteAppListUtils", "PackageManager.NameNotFoundException");
                // A package that is not installed is not whitelisted.
                flag = false;
            }
        }
        if (flag)
            return true;
        return false;
    }

    /**
     * Returns one PrivacyStatement for each closed privacystatement element. Returns null if the
     * parser does not begin at START_DOCUMENT, because the list is only created on that event.
     */
    public static ArrayList parsePrivacyStatements(XmlResourceParser xmlresourceparser, PackageManager packagemanager, String s)
        throws IOException, XmlPullParserException
    {
        int i = xmlresourceparser.getEventType();
        ArrayList arraylist = null;
        PrivacyStatement privacystatement = null;
        for (; i != 1; i = xmlresourceparser.next())
        {
            // Event codes are XmlPullParser constants: 0 START_DOCUMENT, 1 END_DOCUMENT, 2
            // START_TAG, 3 END_TAG.
            if (i == 0)
            {
                arraylist = new ArrayList(10);
            } else
            if (i == 2)
            {
                if ("privacystatement".equals(xmlresourceparser.getName()))
                {
                    xmlresourceparser.getAttributeValue(0);
                    // An unclosed statement that is still open is discarded when a new one starts.
                    privacystatement = new PrivacyStatement();
                } else
                if ("title".equals(xmlresourceparser.getName()) && privacystatement != null)
                {
                    // The next() call inside this log line moves the parser off the title start
                    // tag, and readLabel reads from that new position. Removing the log changes
                    // what is read.
                    Log.i("TraverseApkTool", "xmlResourceParser.getName(), nextLabel" + xmlresourceparser.getAttributeValue(null, "name") + xmlresourceparser.next());
                    privacystatement.title = readLabel(xmlresourceparser, packagemanager, s);
                } else
                {
                    String s1;
                    // These tags are only honoured inside an open statement. Outside one, they
                    // fall through to the no-match log.
                    if ("privacy_statement_package_name".equals(xmlresourceparser.getName()) && privacystatement != null)
                        s1 = "privacy_statement_package_name";
                    else
                    if ("privacy_statement_class_name".equals(xmlresourceparser.getName()) && privacystatement != null)
                        s1 = "privacy_statement_class_name";
                    else
                    if ("privacy_statement_action".equals(xmlresourceparser.getName()) && privacystatement != null)
                    {
                        s1 = "privacy_statement_action";
                    } else
                    {
                        if ("meta-data".equals(xmlresourceparser.getName()) && privacystatement != null)
                        {
                            String s3 = xmlresourceparser.getAttributeValue(null, "name");
                            String s4 = xmlresourceparser.getAttributeValue(null, "value");
                            List<String> list;
                            // Values of meta-data entries that share a name build up in document
                            // order in one list.
                            if (privacystatement.metaData.containsKey(s3) && privacystatement.metaData.get(s3) != null)
                                list = privacystatement.metaData.get(s3);
                            else
                                list = new ArrayList<>();
                            list.add(s4);
                            privacystatement.metaData.put(s3, list);
                        } else
                        {
                            Log.i("TraverseApkTool", "xmlResourceParser no conditions match !");
                        }
                        continue;
                    }
                    // readLabel returns null on failure. A null or empty value leaves the field
                    // unchanged, and a non-empty one is stored trimmed.
                    String s2 = readLabel(xmlresourceparser, packagemanager, s);
                    if ("privacy_statement_package_name".equals(s1) && !TextUtils.isEmpty(s2))
                        privacystatement.packageName = s2.trim();
                    else
                    if ("privacy_statement_class_name".equals(s1) && !TextUtils.isEmpty(s2))
                        privacystatement.className = s2.trim();
                    else
                    if ("privacy_statement_action".equals(s1) && !TextUtils.isEmpty(s2))
                        privacystatement.action = s2.trim();
                    else
                        Log.i("TraverseApkTool", "setDataEntityByType no conditions match !");
                }
            } else
            if (i == 3 && "privacystatement".equals(xmlresourceparser.getName()) && privacystatement != null && arraylist != null)
            {
                // A statement is kept only when its closing tag is seen. One still open at
                // END_DOCUMENT is lost.
                arraylist.add(privacystatement);
                privacystatement = null;
            }
        }
        return arraylist;
    }

    /**
     * On a string tag, the first attribute is resolved as a string resource of package s.
     * Otherwise the element text is read with nextText(). Returns null on a lookup, parse or read
     * failure.
     */
    public static String readLabel(XmlResourceParser xmlresourceparser, PackageManager packagemanager, String s)
    {
        StringBuilder stringbuilder;
        try
        {
            if ("string".equals(xmlresourceparser.getName()))
            {
                String s1 = xmlresourceparser.getAttributeValue(0);
                Log.i("TraverseApkTool", (new StringBuilder()).append("lableValue: ").append(s1).toString());
                Resources resources = packagemanager.getResourcesForApplication(s);
                return packagemanager.getResourcesForApplication(s).getString(getStringResourceId(s1, s, resources));
            }
            return xmlresourceparser.nextText();
        }
        catch (PackageManager.NameNotFoundException namenotfoundexception)
        {
            stringbuilder = new StringBuilder();
            Log.e("TraverseApkTool", stringbuilder.append("PackageManagerName Not Found:").append(namenotfoundexception.getMessage()).toString());
            return null;
        }
        catch (XmlPullParserException xmlpullparserexception)
        {
            stringbuilder = new StringBuilder();
            Log.e("TraverseApkTool", stringbuilder.append("XML file parses exception for getting the value:").append(xmlpullparserexception.getMessage()).toString());
            return null;
        }
        catch (IOException ioexception)
        {
            stringbuilder = new StringBuilder();
            Log.e("TraverseApkTool", stringbuilder.append("Failed to read XML data:").append(ioexception.getMessage()).toString());
        }
        return null;
    }

    public static int getStringResourceId(String s, String s1, Resources resources)
    {
        if (TextUtils.isEmpty(s))
            return 0;
        if (s.contains("/"))
            return resources.getIdentifier(s.substring(s.lastIndexOf("/") + 1), "string", s1);
        String s2 = s.substring(s.lastIndexOf("@") + 1);
        int i;
        try
        {
            i = Integer.parseInt(s2);
        }
        catch (NumberFormatException numberformatexception)
        {
            Log.w("TraverseApkTool", "Number format exception.");
            return 0;
        }
        return i;
    }

    public static boolean isSystemPackage(String s)
    {
        if (TextUtils.isEmpty(s))
        {
            return false;
        } else
        {
            // The fragments can match anywhere in the name, not only as a prefix.
            return s.indexOf("com.android.") != -1 || s.indexOf("com.example.") != -1 || s.indexOf("com.acme.") != -1 || s.indexOf("com.acmegroup.") != -1 || s.indexOf("cn.acmegroup.") != -1 || s.indexOf("cn.acme.") != -1;
        }
    }
}
