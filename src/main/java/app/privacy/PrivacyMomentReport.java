/*
 * Each method sends one stats event through NorleLor.statEventValues. The event id and OP value
 * are fixed per method, and the scene argument is sent as the SCENE string. Example:
 * reportScene2018Op1(3) sends event 2018 with OP "1" and SCENE "3".
 */
package app.privacy;

import app.brain.util.BrainUtils;
import stat.client.NorleLor;

/**
 * Reports privacy moment events through NorleLor
 */
public final class PrivacyMomentReport
{
    public static void reportScene2019Op2(int scene)
    {
        String opType = String.valueOf(2);
        String sceneType = String.valueOf(scene);
        // BrainUtils.constructParams receives alternating key and value strings: OP, then SCENE.
        NorleLor.statEventValues(2019, BrainUtils.constructParams("OP", opType, "SCENE", sceneType));
    }

    public static void reportScene2018Op0(int scene)
    {
        String opType = String.valueOf(0);
        String sceneType = String.valueOf(scene);
        NorleLor.statEventValues(2018, BrainUtils.constructParams("OP", opType, "SCENE", sceneType));
    }

    public static void reportScene2019Op1(int scene)
    {
        String opType = String.valueOf(1);
        String sceneType = String.valueOf(scene);
        NorleLor.statEventValues(2019, BrainUtils.constructParams("OP", opType, "SCENE", sceneType));
    }

    public static void reportScene2018Op1(int scene)
    {
        String opType = String.valueOf(1);
        String sceneType = String.valueOf(scene);
        NorleLor.statEventValues(2018, BrainUtils.constructParams("OP", opType, "SCENE", sceneType));
    }
}
