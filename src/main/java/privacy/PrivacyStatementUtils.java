/*
 * Reads privacy statements declared in an application's XML resources and decides whether an
 * application counts as trusted. parsePrivacyStatements walks an XmlResourceParser event by event,
 * builds a PrivacyStatement for each privacystatement element and fills its fields through
 * readLabel. readLabel either returns element text or resolves a string resource of the given
 * package through getStringResourceId. isWhiteListApp accepts system-flagged or platform-uid apps
 * outright, and otherwise compares a SHA-256 hash of the app's first signing certificate against a
 * stored per-package value. isSystemPackage is a separate check on substrings of a package name.
 */
package privacy;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Process;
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

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class PrivacyStatementUtils
{

    public PrivacyStatementUtils()
    {
    }

    /**
     * Returns false for null, and true for a system app or a uid below
     * Process.FIRST_APPLICATION_UID. Otherwise it returns true only if the package has a stored
     * hash equal to the Base64 SHA-256 digest of its first APK content signer. A missing package,
     * no signers or a failed digest all lead to false.
     */
    public static boolean isWhiteListApp(ApplicationInfo applicationInfo)
    {
        if (applicationInfo == null)
            return false;
        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
            return true;
        // Uids below the first application uid belong to the platform, not to
        // installed apps.
        if (applicationInfo.uid < Process.FIRST_APPLICATION_UID)
            return true;
        String packageName = applicationInfo.packageName;
        String storedHash = TrustedAppHashes.appHashes.get(packageName);
        boolean trusted;
        if (TextUtils.isEmpty(storedHash))
        {
            trusted = false;
        } else
        {
            try
            {
                PackageInfo packageInfo = SystemUtils.appContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                if (packageInfo == null)
                {
                    trusted = false;
                } else
                {
                    // Only the first signer is hashed, so for an app with several signers the
                    // stored value has to match that one.
                    Signature signers[] = packageInfo.signingInfo.getApkContentsSigners();
                    if (signers == null || signers.length <= 0)
                    {
                        trusted = false;
                    } else
                    {
                        byte certificate[] = signers[0].toByteArray();
                        // If hashing fails, the digest stays empty; storedHash is known to be
                        // non-empty here, so the comparison then returns false.
                        String digest = "";
                        if (certificate != null)
                        {
                            try
                            {
                                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                                messageDigest.update(certificate);
                                // Base64.DEFAULT ends the text with a newline. A 32-byte
                                // digest encodes to 44 characters plus that newline, and trim
                                // drops it.
                                digest = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT).trim();
                            }
                            catch (NoSuchAlgorithmException nosuchalgorithmexception)
                            {
                                HwLog2.errorLog("WhiteAppListUtils", "calculate sha256 failed");
                            }
                        }
                        trusted = storedHash.equals(digest);
                    }
                }
            }
            catch (PackageManager.NameNotFoundException namenotfoundexception)
            {
                HwLog2.errorLog("WhiteAppListUtils", "PackageManager.NameNotFoundException");
                trusted = false;
            }
        }
        if (trusted)
            return true;
        return false;
    }

    /**
     * Returns the completed statements in document order, or null when the parser is not at
     * START_DOCUMENT on entry, because the list is created only on that event and the END_TAG
     * branch requires it. A statement is added only when its closing privacystatement tag is
     * reached, and child tags seen while no statement is open are ignored.
     */
    public static ArrayList parsePrivacyStatements(XmlResourceParser parser, PackageManager packageManager, String packageName)
        throws IOException, XmlPullParserException
    {
        int eventType = parser.getEventType();
        ArrayList statements = null;
        PrivacyStatement statement = null;
        // parser.next() runs after every pass, including after continue; branches that call next()
        // or nextText() themselves have already advanced further before it runs.
        for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
        {
            if (eventType == XmlPullParser.START_DOCUMENT)
            {
                statements = new ArrayList(10);
            } else
            if (eventType == XmlPullParser.START_TAG)
            {
                if ("privacystatement".equals(parser.getName()))
                {
                    parser.getAttributeValue(0);
                    statement = new PrivacyStatement();
                } else
                if ("title".equals(parser.getName()) && statement != null)
                {
                    // The parser.next() inside this log call moves the parser off the title start
                    // tag, so readLabel then works on the event that follows, such as a nested
                    // string element. Removing the log line changes what is parsed.
                    Log.i("TraverseApkTool", "xmlResourceParser.getName(), nextLabel" + parser.getAttributeValue(null, "name") + parser.next());
                    statement.title = readLabel(parser, packageManager, packageName);
                } else
                {
                    String tagName;
                    if ("privacy_statement_package_name".equals(parser.getName()) && statement != null)
                        tagName = "privacy_statement_package_name";
                    else
                    if ("privacy_statement_class_name".equals(parser.getName()) && statement != null)
                        tagName = "privacy_statement_class_name";
                    else
                    if ("privacy_statement_action".equals(parser.getName()) && statement != null)
                    {
                        tagName = "privacy_statement_action";
                    } else
                    {
                        if ("meta-data".equals(parser.getName()) && statement != null)
                        {
                            String name = parser.getAttributeValue(null, "name");
                            String value = parser.getAttributeValue(null, "value");
                            List<String> list;
                            // Values for the same meta-data name accumulate in one list in
                            // document order, so a repeated name adds an entry rather than
                            // replacing the earlier one.
                            if (statement.metaData.containsKey(name) && statement.metaData.get(name) != null)
                                list = statement.metaData.get(name);
                            else
                                list = new ArrayList<>();
                            list.add(value);
                            statement.metaData.put(name, list);
                        } else
                        {
                            Log.i("TraverseApkTool", "xmlResourceParser no conditions match !");
                        }
                        // Skips the shared label reading below for meta-data and unmatched tags;
                        // the loop's parser.next() still runs.
                        continue;
                    }
                    // For these three tags readLabel sees a name other than string and returns the
                    // element text through nextText, which leaves the parser on the element's end
                    // tag. An empty or failed read leaves the field unchanged, and kept values are
                    // trimmed.
                    String label = readLabel(parser, packageManager, packageName);
                    if ("privacy_statement_package_name".equals(tagName) && !TextUtils.isEmpty(label))
                        statement.packageName = label.trim();
                    else
                    if ("privacy_statement_class_name".equals(tagName) && !TextUtils.isEmpty(label))
                        statement.className = label.trim();
                    else
                    if ("privacy_statement_action".equals(tagName) && !TextUtils.isEmpty(label))
                        statement.action = label.trim();
                    else
                        Log.i("TraverseApkTool", "setDataEntityByType no conditions match !");
                }
            } else
            if (eventType == XmlPullParser.END_TAG && "privacystatement".equals(parser.getName()) && statement != null && statements != null)
            {
                // A statement is stored only when its closing tag arrives while both a statement
                // and the list exist. Resetting statement to null stops later child tags from
                // changing the stored object.
                statements.add(statement);
                statement = null;
            }
        }
        return statements;
    }

    /**
     * On a string tag, the first attribute is resolved as a string resource of package packageName.
     * Otherwise the element text is read with nextText(). Returns null on a lookup, parse or read
     * failure.
     */
    public static String readLabel(XmlResourceParser parser, PackageManager packageManager, String packageName)
    {
        StringBuilder stringbuilder;
        try
        {
            if ("string".equals(parser.getName()))
            {
                String labelValue = parser.getAttributeValue(0);
                Log.i("TraverseApkTool", (new StringBuilder()).append("lableValue: ").append(labelValue).toString());
                Resources resources = packageManager.getResourcesForApplication(packageName);
                // A label such as "@string/title" resolves by name through getIdentifier, and
                // "@123" by its number. An id of 0 from getStringResourceId makes getString throw
                // Resources.NotFoundException, which the catch below turns into null.
                return packageManager.getResourcesForApplication(packageName).getString(getStringResourceId(labelValue, packageName, resources));
            }
            return parser.nextText();
        }
        catch (PackageManager.NameNotFoundException namenotfoundexception)
        {
            stringbuilder = new StringBuilder();
            Log.e("TraverseApkTool", stringbuilder.append("PackageManagerName Not Found:").append(namenotfoundexception.getMessage()).toString());
            return null;
        }
        catch (Resources.NotFoundException notfoundexception)
        {
            Log.e("TraverseApkTool", "String resource not found:" + notfoundexception.getMessage());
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

    public static int getStringResourceId(String labelValue, String packageName, Resources resources)
    {
        if (TextUtils.isEmpty(labelValue))
            return 0;
        if (labelValue.contains("/"))
            return resources.getIdentifier(labelValue.substring(labelValue.lastIndexOf("/") + 1), "string", packageName);
        String idText = labelValue.substring(labelValue.lastIndexOf("@") + 1);
        int resId;
        try
        {
            resId = Integer.parseInt(idText);
        }
        catch (NumberFormatException numberformatexception)
        {
            Log.w("TraverseApkTool", "Number format exception.");
            return 0;
        }
        return resId;
    }

    /**
     * Returns true when the name contains any of six fixed dotted fragments anywhere, not only at
     * its start, and false for null or empty names. It does not consult PackageManager or
     * application flags.
     */
    public static boolean isSystemPackage(String packageName)
    {
        if (TextUtils.isEmpty(packageName))
        {
            return false;
        } else
        {
            return packageName.indexOf("com.android.") != -1 || packageName.indexOf("com.example.") != -1 || packageName.indexOf("com.acme.") != -1 || packageName.indexOf("com.acmegroup.") != -1 || packageName.indexOf("cn.acmegroup.") != -1 || packageName.indexOf("cn.acme.") != -1;
        }
    }
}
