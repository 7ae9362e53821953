/*
 * Reads named animation parameters for one scene and returns them as typed values. The constructor
 * first calls checkHnextResource to see whether an xml resource with the scene name exists in the
 * androidhnext package. If it does, every getParameter call is handed to AnimSceneEx with a type
 * number. Otherwise the scene is parsed once by AnimSceneParser into params, and getParameter
 * looks values up there. Each lookup overwrites fields of the single shared key, and a stored
 * value is either parsed directly or, when it names a resource, resolved through Resources.
 */
package animation.scene;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.animation.AnimationUtils;

import com.hihonor.android.content.res.AnimSceneEx;

import java.security.InvalidParameterException;
import java.util.HashMap;

/**
 * Wrapper class used to get parameter from the traditional animation resource file.
 */
public final class AnimScene {

    public Context context;
    public String sceneName;
    /**
     * Map from ParamKey to the raw string value taken from the scene xml; filled only when
     * useHnext is false, and left null otherwise.
     */
    public HashMap params;
    public boolean useHnext;
    /**
     * Reused lookup key: its scene name and level are set once in the constructor, and
     * getParameter overwrites target, animator and parameter name on every call.
     */
    public ParamKey key;

    /**
     * Constructor
     *
     * @param context context
     * @param sceneName name of the scene
     * @throws AnimSceneException if the AnimScene can't be constructed successfully.
     */
    public AnimScene(Context context, String sceneName) throws AnimSceneException {
        this.context = context;
        this.sceneName = sceneName;
        this.key = new ParamKey();
        // Level is fixed at "0" and never changed in this class, so every local lookup carries
        // that level.
        this.key.level = "0";
        this.key.sceneName = this.sceneName;
        try {
            // Must run before the load decision because it sets useHnext; when the androidhnext
            // resource exists no local parse is done and params stays null.
            checkHnextResource();
            if (!(this.useHnext)) {
                this.params = AnimSceneParser.loadScene(context, sceneName);
                // loadScene returns null for a scene with no stored parameters, and that is
                // treated as a failed construction.
                if (this.params == null) {
                    throw new AnimSceneException("The parsed xml content is empty!");
                }
            }
        } catch (AnimSceneException|Resources.NotFoundException e) {
            // Both failures leave the constructor as AnimSceneException carrying only the original
            // message, including parse and IO errors that the parser reports as
            // Resources.NotFoundException.
            throw new AnimSceneException(e.getMessage());
        }
    }

    /**
     * Checks whether the scene is provided as an xml resource of the "androidhnext" package.
     */
    public void checkHnextResource() {
        try {
            // getIdentifier returns 0 when no xml resource of that name exists in the package, so
            // any nonzero id selects the androidhnext path.
            int resId = this.context.getResources().getIdentifier(this.sceneName, "xml", "androidhnext");
            if (resId == 0) {
                this.useHnext = false;
            } else {
                this.useHnext = true;
            }
        } catch (InvalidParameterException e) {
            // On this exception the scene falls back to the local resource parse.
            Log.d("AnimScene", "invalid parameters: " + e.getMessage());
            this.useHnext = false;
        }
    }

    /**
     * Get parameter
     *
     * @param target targetname
     * @param animator animatorname
     * @param name parameter name
     * @param type parameter type defined in enum ParamType
     * @return the associated parameter
     * @throws AnimSceneException if couldn't find the corresponding parameter name, or other exceptions occur
     */
    public <T> T getParameter(String target, String animator, String name, ParamType type) throws AnimSceneException {
        // With useHnext set, the lookup is handed off entirely; the number passed for each type
        // equals that type's ParamType value, from string 0 through interpolator 4.
        if (useHnext) {
            switch (type) {
                case TYPE_STRING:
                    return (T)AnimSceneEx.getParameter(context, sceneName, target, animator, name, 0);
                case TYPE_INT:
                    return (T)AnimSceneEx.getParameter(context, sceneName, target, animator, name, 1);
                case TYPE_FLOAT:
                    return (T)AnimSceneEx.getParameter(context, sceneName, target, animator, name, 2);
                case TYPE_BOOLEAN:
                    return (T)AnimSceneEx.getParameter(context, sceneName, target, animator, name, 3);
                case TYPE_INTERPOLATOR:
                    return (T)AnimSceneEx.getParameter(context, sceneName, target, animator, name, 4);
                default:
                    throw new AnimSceneException("Invalid type value");
            }
        }
        // The shared key is overwritten here, so the containsKey check and every later get use the
        // arguments of this call.
        key.target = target;
        key.animator = animator;
        key.paramName = name;
        Object result = null;
        if (!params.containsKey(key)) {
            throw new AnimSceneException("No such parameters.");
        }
        // A value containing ':' is taken as a resource reference, and interpolators always take
        // that path. For example, "300" read as TYPE_INT is parsed directly, while
        // "pkg:integer/dur" is resolved as a resource.
        boolean isSimpleValue = !((String) params.get(key)).contains(":") && (type != ParamType.TYPE_INTERPOLATOR);
        if (isSimpleValue) {
            switch (type) {
                case TYPE_STRING:
                    result = (String) params.get(key);
                    break;
                case TYPE_INT:
                    try {
                        // In hex form, "0x1F" drops the prefix and parses "1F" in base 16, giving
                        // 31. Without the prefix the string is parsed as decimal, and text or an
                        // out-of-range number raises NumberFormatException, reported as
                        // AnimSceneException.
                        if (((String) params.get(key)).startsWith("0x")) {
                            int resourceInt = Integer.parseInt(((String) params.get(key)).substring(2), 16);
                            result = new Integer(resourceInt);
                        }else {
                            result = new Integer(Integer.parseInt((String) params.get(key)));
                        }
                    }
                    catch (Resources.NotFoundException r) {
                        throw new AnimSceneException(r.getMessage());
                    }
                    catch (NumberFormatException e) {
                        throw new AnimSceneException("NumberFormatException: " + e.getMessage());
                    }
                    catch (ClassCastException e) {
                        throw new AnimSceneException("ClassCastException: " + e.getMessage());
                    }
                    break;
                case TYPE_FLOAT:
                    try {
                        result = new Float(Float.parseFloat((String) params.get(key)));
                    }
                    catch (NumberFormatException e) {
                        throw new AnimSceneException("NumberFormatException: " + e.getMessage());
                    }
                    catch (ClassCastException e) {
                        throw new AnimSceneException("ClassCastException: " + e.getMessage());
                    }
                    catch (Resources.NotFoundException r) {
                        throw new AnimSceneException(r.getMessage());
                    }
                    break;
                case TYPE_BOOLEAN:
                    try {
                        // Only the exact lowercase strings "true" and "false" are accepted, so
                        // "True" or "1" fail here instead of becoming false through the Boolean
                        // constructor.
                        if (!((String) params.get(key)).equals("true") && !((String) params.get(key)).equals("false")) {
                            throw new AnimSceneException("parameter is not a boolean value, please check.");
                        }
                        result = new Boolean((String) params.get(key));
                    }
                    catch (Resources.NotFoundException r) {
                        throw new AnimSceneException(r.getMessage());
                    }
                    break;
                default:
                    throw new AnimSceneException("Invalid type value");
            }
        } else {
            // The reference is split on ':' and '/', so "pkg:type/name" gives package, resource
            // type and entry name. Any other shape, such as "a:b" with two parts, is rejected.
            String parts[] = ((String) params.get(key)).split("[:/]");
            if(parts == null || parts.length != 3) {
                throw new AnimSceneException("Incorrect parameter name.");
            }
            int resourceValue = 0;
            if (useHnext) {
                resourceValue = context.getResources().getIdentifier(parts[2], parts[1], parts[0]);
            } else {
                // In this branch parts[0] is not used; the entry is looked up by type and name in
                // the app's own package.
                resourceValue = context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
            }
            // A zero id means no resource matched that type and name.
            if (resourceValue == 0) {
                throw new AnimSceneException("get error resId = 0, please check parameter format");
            }
            switch(type) {
                case TYPE_STRING:
                    try {
                        result = context.getResources().getString(resourceValue);
                    }
                    catch (Resources.NotFoundException r) {
                        throw new AnimSceneException(r.getMessage());
                    }
                    break;
                case TYPE_INT:
                    try {
                        int value = context.getResources().getInteger(resourceValue);
                        result = new Integer(value);
                    }
                    catch (Resources.NotFoundException r) {
                        throw new AnimSceneException(r.getMessage());
                    }
                    break;
                case TYPE_FLOAT:
                    try {
                        float value = context.getResources().getFloat(resourceValue);
                        result = new Float(value);
                    }
                    catch (Resources.NotFoundException | NumberFormatException r) {
                        throw new AnimSceneException(r.getMessage());
                    }
                    break;
                case TYPE_BOOLEAN:
                    try {
                        boolean value = context.getResources().getBoolean(resourceValue);
                        result = new Boolean(value);
                    }
                    catch (Resources.NotFoundException r) {
                        throw new AnimSceneException(r.getMessage());
                    }
                    break;
                case TYPE_INTERPOLATOR:
                    try {
                        // Loads the interpolator resource through AnimationUtils; a missing
                        // resource is reported as AnimSceneException.
                        result = AnimationUtils.loadInterpolator(context, resourceValue);
                    }
                    catch (Resources.NotFoundException r) {
                        throw new AnimSceneException(r.getMessage());
                    }
                    break;
                default:
                    throw new AnimSceneException("Invalid type value");
            }
        }
        // The cast is unchecked, so a caller asking for the wrong T gets a ClassCastException at
        // its own assignment, not here.
        return (T)result;
    }

    /**
    *Parameter type
    */
    public static enum ParamType {

        /**
         * Codes 0 to 4 match the numbers getParameter passes to AnimSceneEx.
         */
        TYPE_STRING(0),
        TYPE_INT(1),
        TYPE_FLOAT(2),
        TYPE_BOOLEAN(3),
        TYPE_INTERPOLATOR(4);

        private int value;

        private ParamType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
