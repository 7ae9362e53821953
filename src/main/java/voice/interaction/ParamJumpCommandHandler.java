/*
 * Handles a voice command whose work is supplied by a ParamJumpProvider. It notifies the provider,
 * sends the provider's result back over the reply Messenger, ends the interaction and then starts
 * the activity the provider describes. The provider methods run in the order onHandled,
 * createResult, createIntent. createIntent is reached only when a result exists.
 */
package voice.interaction;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.log.HwLog2;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.os.UserHandleEx;

import org.json.JSONException;

public final class ParamJumpCommandHandler extends CommandHandler
{
    public final Context context;
    public final ParamJumpProvider provider;

    public ParamJumpCommandHandler(final Context context, final ParamJumpProvider provider) {
        this.context = context;
        this.provider = provider;
    }

    @Override
    public final void execute(final Command command) {
        // Must run first, because it sets the replyMessenger and commandId used for the reply
        // below.
        super.execute(command);
        final ParamJumpProvider handledProvider = this.provider;
        if (handledProvider != null) {
            handledProvider.onHandled();
        }
        final ParamJumpProvider resultProvider = this.provider;
        if (resultProvider != null) {
            final InteractionResult result = resultProvider.createResult();
            // A null result ends execution: no reply is sent, the interaction stays active and no
            // activity is started.
            if (result != null) {
                // Marking the result finished puts isFinish true into the reply and makes both
                // branches below clear the interaction.
                result.finished = true;
                final Messenger messenger = replyMessenger;
                if (messenger == null) {
                    HwLog2.warnLog("HiVoiceInteraction", "mReplyMessenger is null");
                    if (result.finished) {
                        finishInteraction();
                    }
                } else {
                    Bundle bundle;
                    try {
                        bundle = new Bundle();
                        bundle.putString("serviceReply", result.toJson().toString());
                    } catch (JSONException e) {
                        HwLog2.warnLog("HiVoiceInteraction", "send response but it occurs json exception ");
                        // A serialization failure leaves bundle null, so no message is sent, but
                        // the interaction is still finished.
                        bundle = null;
                    }
                    if (bundle != null && !bundle.isEmpty()) {
                        // The message code is the type of the command being answered.
                        final Message message = Message.obtain(null, commandId);
                        message.setData(bundle);
                        try {
                            HwLog2.infoLog("HiVoiceInteraction", "SendResponse : " + result);
                            messenger.send(message);
                        } catch (RemoteException e) {
                            HwLog2.errorLog("HiVoiceInteraction", "RemoteException for sendResponse : ");
                        }
                    }
                    if (result.finished) {
                        finishInteraction();
                    }
                }
                // The activity starts only after the reply and after the interaction is cleared; a
                // null context or null intent skips the launch.
                final Intent intent = this.provider.createIntent();
                try {
                    final Context targetContext = this.context;
                    if (targetContext != null && intent != null) {
                        // -2 is the current user
                        ContextEx.startActivityAsUser(targetContext, intent, null, UserHandleEx.getUserHandle(-2));
                    }
                } catch (ActivityNotFoundException e) {
                    // A missing target activity is only logged at debug level; the reply has
                    // already been handled by this point.
                    HwLog2.debugLog("ParamJumperInteraction", "activity not found");
                }
            }
        }
    }

    /**
     * Supplies the command-specific behaviour for ParamJumpCommandHandler and keeps the command it
     * was built for.
     */
    public abstract static class ParamJumpProvider
    {
        public final Command command;

        public ParamJumpProvider(final Command command) {
            this.command = command;
        }

        public abstract InteractionResult createResult();

        public abstract Intent createIntent();

        public final Command getCommand() {
            return this.command;
        }

        public abstract void onHandled();
    }
}
