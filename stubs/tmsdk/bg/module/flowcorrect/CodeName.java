/*
 * Stand-in for tmsdk.bg.module.flowcorrect.CodeName (a code and name pair of the security SDK's
 * carrier tables: province, city, carrier or plan brand).
 */
package tmsdk.bg.module.flowcorrect;

public class CodeName {
    public int mCode;
    public String mName;

    public CodeName(int code, String name) {
        mCode = code;
        mName = name;
    }
}
