/*
 * Supplies the voice command handler for one skill ID. createHandler accepts only that skill ID
 * with the intent name "openCynoLinMainActiviy" and wraps a CynoLinMainSkill in a
 * ParamJumpCommandHandler. Any other command gets null. The skill builds its launch intent through
 * the feature wrapper and reports success with spoken text taken from a string resource.
 */
package app.skill;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context2.SystemUtils;
import app.log.HwLog2;
import norlevia.EvmeLixFeatureWrapper;

import com.hihonor.systemmanager.R;

import voice.interaction.CommandHandler;
import voice.interaction.CommandRegistry;
import voice.interaction.ParamJumpCommandHandler;

public final class CynoLinSkillProvider implements CommandRegistry.CommandProvider {
    @Override
    public final ParamJumpCommandHandler createHandler(CommandHandler.Command command) {
        Context context = SystemUtils.appContext;
        CynoLinMainSkill cynoLinMainSkill = null;
        // Compared with the same ID that getName returns. A null command would throw before this
        // check.
        if (!"com.hihonor.systemmanager.cynolin".equals(command.skillId)) {
            HwLog2.errorLog("CynoLinSkillProvider", "args is null or skillId is invalid");
        } else {
            String botIntent = command.intent;
            if (TextUtils.isEmpty(botIntent)) {
                HwLog2.errorLog("CynoLinSkillProvider", "botIntent is empty");
            } else if (!botIntent.equals("openCynoLinMainActiviy")) {
                HwLog2.warnLog("CynoLinSkillProvider", "Cannot find action");
            } else {
                cynoLinMainSkill = new CynoLinMainSkill(command, context);
            }
        }
        // Every rejected path leaves the skill null, so callers get null instead of a handler.
        if (cynoLinMainSkill == null) {
            return null;
        }
        return new ParamJumpCommandHandler(context, cynoLinMainSkill);
    }

    @Override
    public final String getName() {
        return "com.hihonor.systemmanager.cynolin";
    }

    public static final class CynoLinMainSkill extends ParamJumpCommandHandler.ParamJumpProvider {
        public Context context;

        public CynoLinMainSkill(CommandHandler.Command command, Context context) {
            super(command);
            this.context = context;
        }

        @Override
        @Nullable
        public final Intent createIntent() {
            // May return null, as the annotation allows.
            return EvmeLixFeatureWrapper.createActivityIntent(this.context);
        }

        @Override
        @NonNull
        public final CommandHandler.InteractionResult createResult() {
            CommandHandler.InteractionResult interactionResult = new CommandHandler.InteractionResult();
            // Reports error code 0 with empty response text; the TTS text is the only text the
            // caller receives.
            interactionResult.errorCode = 0;
            interactionResult.responseText = "";
            interactionResult.ttsText = SystemUtils.getStringRes(R.string.open_space_clean_activity);
            return interactionResult;
        }

        @Override
        public final void onHandled() {
        }
    }
}
