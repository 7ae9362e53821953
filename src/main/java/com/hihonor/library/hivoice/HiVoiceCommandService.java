/*
 * A bound service that takes command messages through a Messenger whose handler runs on a
 * dedicated background thread, and passes each message to a CommandHandler. onCreate builds the
 * shared InteractionState, the thread, the handler and the messenger, so onBind and onMessage rely
 * on it having run first. onMessage turns the message's what and bundle JSON into a Command. Under
 * the state's lock, it then reuses the state's current handler or creates one from the registry by
 * skill id. onDestroy posts a final task to the handler thread and then quits that thread safely.
 */
package com.hihonor.library.hivoice;

import android.app.Service;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.concurrent.ConcurrentHashMap;

import app.dispatch3.TaskRunnable;
import app.log.HwLog2;
import app.ui3.GenericHandler;

import voice.interaction.CommandHandler;
import voice.interaction.CommandRegistry;
import voice.interaction.InteractionState;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.json.JSONArray;
import org.json.JSONException;

public final class HiVoiceCommandService extends Service implements GenericHandler.MessageCallback {
    public static final int DEFAULT_WHAT = 0;
    public HandlerThread handlerThread;
    public GenericHandler commandHandler;
    /**
     * Shared interaction state: it holds the finished flag, the lock and the current handler that
     * persists across messages.
     */
    public InteractionState commandCenter;
    public Messenger messenger;

    @Override
    public final void onCreate() {
        super.onCreate();
        commandCenter = new InteractionState();
        HandlerThread handlerThread = new HandlerThread("HiVoiceCommands");
        handlerThread.start();
        this.handlerThread = handlerThread;
        Object backgroundLooper = GenericHandler.backgroundLooper;
        Looper looper = handlerThread.getLooper();
        Intrinsics.checkNotNullExpressionValue(looper, "handlerThread.looper");
        // The handler is built on the background thread's looper, with this service as its
        // MessageCallback, so command work stays off the main thread.
        commandHandler = new GenericHandler(this, looper);
        GenericHandler genericHandler = commandHandler;
        if (genericHandler != null) {
            // Wrapping the handler in a Messenger means each client message is queued and
            // processed in order on the background thread.
            this.messenger = new Messenger(genericHandler);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("commandHandler");
            throw null;
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        HwLog2.infoLog("HiVoiceCommandService", "onBind");
        Messenger messenger = this.messenger;
        if (messenger != null) {
            // Every bind returns the binder of the same Messenger created in onCreate.
            return messenger.getBinder();
        }
        Intrinsics.throwUninitializedPropertyAccessException("messenger");
        throw null;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        HwLog2.infoLog("HiVoiceCommandService", "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public final void onMessage(Message msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        InteractionState interactionState = commandCenter;
        if (interactionState == null) {
            Intrinsics.throwUninitializedPropertyAccessException("commandCenter");
            throw null;
        } else if (interactionState.serviceFinished) {
            HwLog2.warnLog("CommandCenter", "can not execute, it is finished!");
        } else {
            CommandHandler.Command command = new CommandHandler.Command();
            // msg.what becomes the command type; the skill id used below is not set in this
            // method.
            command.type = msg.what;
            BaseBundle data = msg.getData();
            Unit unit = null;
            if (data != null) {
                try {
                    // "contexts" is optional; only a non-empty string is parsed as a JSON array
                    // into payloads, after which parseSlots runs on the command.
                    String contextsJson = data.getString("contexts", "");
                    boolean hasContexts = false;
                    if (contextsJson != null && contextsJson.length() > 0) {
                        hasContexts = true;
                    }
                    if (hasContexts) {
                        command.payloads = new JSONArray(contextsJson);
                        CommandHandler.Command.parseSlots(command);
                        HwLog2.debugLog("CommandArgs", "info is " + contextsJson);
                    }
                    String callParams = data.getString("mCallParams", "");
                    if (callParams != null && callParams.length() > 0) {
                        // parsed only to check that the call parameters are valid JSON
                        new JSONArray(callParams);
                        HwLog2.debugLog("CommandArgs", "call param is " + callParams);
                        unit = Unit.INSTANCE;
                    }
                } catch (JSONException unused) {
                    HwLog2.errorLog("CommandArgs", "construct command from json but it occurs json exception.");
                    unit = Unit.INSTANCE;
                }
            }
            // The sender's replyTo is carried on the command, so the handler has the messenger the
            // client supplied.
            command.replyMessenger = msg.replyTo;
            HwLog2.infoLog("CommandCenter", "Receive command args : " + command);
            Ref.ObjectRef<CommandHandler> objectRef = new Ref.ObjectRef<>();
            CommandHandler handle;
            // Only the first command that maps to a registered provider creates a handler; it is
            // stored in interaction and reused for later commands whatever their skill id.
            synchronized (interactionState.lock) {
                handle = interactionState.interaction;
                if (handle == null) {
                    ConcurrentHashMap<String, CommandRegistry.CommandProvider> providers = CommandRegistry.INSTANCE.commands;
                    String skillId = command.skillId;
                    CommandRegistry.CommandProvider provider;
                    CommandHandler commandHandler = null;
                    // A null skill id or one with no registered provider gives no handler, so
                    // interaction stays null and the next message tries again.
                    if (skillId != null && (provider = providers.get(skillId)) != null) {
                        commandHandler = provider.createHandler(command);
                    }
                    if (commandHandler != null) {
                        commandHandler.state = interactionState;
                    }
                    interactionState.interaction = commandHandler;
                    handle = commandHandler;
                }
                objectRef.element = handle;
            }
            // With no handler the message is dropped silently.
            if (handle == null) {
                return;
            }
            // execute runs outside the lock, so the lock is held only while the handler is chosen
            // or created.
            handle.execute(command);
        }
    }

    @Override
    public final void onDestroy() {
        HwLog2.infoLog("HiVoiceCommandService", "onDestroy");
        GenericHandler genericHandler = commandHandler;
        if (genericHandler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("commandHandler");
            throw null;
        }
        // The task is posted before quitSafely, so it still runs after the messages already
        // queued, before the looper stops.
        genericHandler.post(new TaskRunnable(4, this));
        HandlerThread handlerThread = this.handlerThread;
        if (handlerThread != null) {
            handlerThread.quitSafely();
            super.onDestroy();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("handlerThread");
        throw null;
    }
}
