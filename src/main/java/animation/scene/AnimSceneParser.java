/*
 * Turns a scene xml resource into a map from ParamKey to raw string values. loadScene resolves the
 * scene name to an xml id in the app's own package and hands it to parseScene. parseScene walks
 * start tags in document order, copies names from level, target and animator tags into one working
 * key, and stores a new key for each parameter tag. Structure is checked only against the previous
 * start tag name, not against real nesting. Parse and IO failures are reported as
 * Resources.NotFoundException, and structural problems as AnimSceneException.
 */
package animation.scene;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
* Parse the traditional animation resource file.
*/
public final class AnimSceneParser {

    /**
     * load scenecontent and add them into a hashmap.
     *
     * @param context context
     * @param sceneName scene name
     * @return a map that contains all the parameters from current scene, or null if it has none
     */
    public static HashMap loadScene(Context context, String sceneName) throws AnimSceneException {
        try {
            // getIdentifier gives 0 when the scene is absent; that id is passed on unchecked, so
            // the failure comes from getXml.
            int scene = context.getResources().getIdentifier(sceneName, "xml", context.getPackageName());
            return parseScene(context, scene, sceneName);
        } catch (XmlPullParserException e) {
            // Parse and read errors become Resources.NotFoundException, which the AnimScene
            // constructor catches and rewraps.
            Resources.NotFoundException r = new Resources.NotFoundException(
                    "Can't load animation scene " + sceneName);
            throw r;
        } catch (IOException e) {
            Resources.NotFoundException r = new Resources.NotFoundException("Can't load animation scene "
                    + sceneName);
            throw r;
        }
    }

    /**
     * Parse the scene and put its parameters into a map.
     *
     * @param context context
     * @param res Resource id
     * @param sceneName Scene name
     * @return a map that contains all the parameters from current scene, or null if it has none
     */
    public static HashMap parseScene(Context context, int res, String sceneName) throws IOException, XmlPullParserException, AnimSceneException {
        XmlResourceParser parser = context.getResources().getXml(res);
        try {
        // Starting depth: the loop stops at an end tag no deeper than this, or at the end of the
        // document.
        final int depth = parser.getDepth();
        // Name of the most recent start tag, used to decide which tags may follow. End tags do not
        // update it, so after a parameter closes, a new level, target, animator or parameter may
        // still follow.
        String tagName = "scene";
        HashMap params = new HashMap<ParamKey, String>();
        // Working key whose fields carry over from the enclosing tags to each later parameter
        // until a tag of the same kind overwrites them.
        ParamKey key = new ParamKey();
        while (true) {
            int type = parser.next();
            if ((type != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                String levelName = null;
                String targetName = null;
                String animatorName = null;
                String paramName = null;
                String paramValue = null;
                switch (name) {
                    case "scene":
                        key.sceneName = sceneName;
                        break;
                    case "level":
                        // Allowed right after scene or after a parameter, which starts a new level
                        // group. For example, the start tag sequence scene, level, target,
                        // animator, parameter, level is accepted.
                        if (tagName.equals("scene") || tagName.equals("parameter")) {
                            levelName = readNameAttr(parser);
                            if (levelName == null) {
                                throw new AnimSceneException("parser error, lack of level name attr");
                            }
                            key.level = levelName;
                        } else {
                            throw new AnimSceneException("parser error, invalid structure");
                        }
                        break;
                    case "target":
                        if (tagName.equals("level") || tagName.equals("parameter")) {
                            targetName = readNameAttr(parser);
                            if (targetName == null) {
                                throw new AnimSceneException("parser error, lack of target name attr");
                            }
                            key.target = targetName;
                        } else {
                            throw new AnimSceneException("parser error, invalid structure");
                        }
                        break;
                    case "animator":
                        if (tagName.equals("target") || tagName.equals("parameter")) {
                            animatorName = readNameAttr(parser);
                            if (animatorName == null) {
                                throw new AnimSceneException("parser error, lack of animator name attr");
                            }
                            key.animator = animatorName;
                        } else {
                            throw new AnimSceneException("parser error, invalid structure");
                        }
                        break;
                    case "parameter":
                        if (tagName.equals("animator") || tagName.equals("parameter")) {
                            paramName = readNameAttr(parser);
                            paramValue = parser.getAttributeValue(null, "val");
                            if (paramValue == null) {
                                Log.e("AnimSceneUtil", "parser incorrectly, the val attr doesn't exist in this tag "
                                                + parser.getName());
                            }
                            if (paramName == null || paramValue == null) {
                                throw new AnimSceneException("parser error, lack of parameter name or value attr");
                            }
                            key.paramName = paramName;
                            // A new ParamKey is stored so that the map entry is a different object
                            // from the working key the loop keeps changing.
                            params.put(new ParamKey(key.sceneName, key.level, key.target, key.animator, paramName),
                                    paramValue);
                        } else {
                            throw new AnimSceneException("parser error, invalid structure");
                        }
                        break;
                    default:
                        throw new AnimSceneException("parser error, invalid tag");
                }
                // Recorded only after validation, so the next start tag is checked against this
                // one.
                tagName = name;
            } else {
                // The last start tag must be a parameter, so a scene with no parameter tags fails
                // here.
                if (!tagName.equals("parameter")) {
                    throw new AnimSceneException("parser error, invalid structure");
                }
                if (params.isEmpty()) {
                    return null;
                }
                return params;
            }
        }
        } finally {
            // The parser is closed on every exit, including the structural exceptions thrown
            // above.
            parser.close();
        }
    }

    /**
     * Returns the name attribute, or null after logging the tag; each caller treats null as an
     * error.
     */
    public static String readNameAttr(XmlResourceParser parser) {
        String name = parser.getAttributeValue(null, "name");
        if (name == null) {
            Log.e("AnimSceneUtil",
                "parser incorrectly, the name attr doesn't exist in this tag "
                    + parser.getName());
        }
        return name;
    }
}
