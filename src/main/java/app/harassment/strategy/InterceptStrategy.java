package app.harassment.strategy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.harassmentinterception.common.CommonObject;

import java.util.Comparator;

/** 拦截策略基类,定义执行接口和相关规范. */
public abstract class InterceptStrategy {

    /** 按优先级比较. */
    public static final Comparator<InterceptStrategy> COMPARATOR =
            (st1, st2) -> st1 != null && st2 != null ? st1.getPriority() - st2.getPriority() : 0;

    /** 上下文,在执行联系人检查时需要使用. */
    public Context context;

    /** 责任链中的下一个策略. */
    public InterceptStrategy nextStrategy = null;

    /**
     * 构造方法.
     *
     * @param context 上下文
     */
    public InterceptStrategy(@NonNull Context context) {
        // Kept for subclasses, which use it for contact and database lookups.
        this.context = context;
    }

    /**
     * 处理电话拦截.
     *
     * @param incomingCall the incomingCall
     * @return the result
     */
    public int handleIncomingCall(CommonObject.IncomingCall incomingCall) {
        // By default the call is passed to the next strategy. The end of the chain returns 0,
        // meaning not intercepted. The field is read once into a local.
        InterceptStrategy next = nextStrategy;
        return next == null ? 0 : next.handleIncomingCall(incomingCall);
    }

    /**
     * 处理短信拦截.
     *
     * @param intent the intent
     * @return the result
     */
    public int handleSms(CommonObject.SmsIntentWrapper intent) {
        // Same chaining as for calls: 0 when no later strategy handles the message.
        InterceptStrategy next = nextStrategy;
        return next == null ? 0 : next.handleSms(intent);
    }

    /**
     * 处理彩信拦截.
     *
     * @param intent the intent
     * @return the result
     */
    public int handleMms(CommonObject.MmsIntentWrapper intent) {
        InterceptStrategy next = nextStrategy;
        return next == null ? 0 : next.handleMms(intent);
    }

    /**
     * 处理RCS消息拦截.
     *
     * @param imIntentWrapper the rcs message
     * @return the result
     */
    public int handleIm(CommonObject.ImIntentWrapper imIntentWrapper) {
        InterceptStrategy next = nextStrategy;
        return next == null ? 0 : next.handleIm(imIntentWrapper);
    }

    /**
     * 获取优先级.
     *
     * @return the priority
     */
    public abstract int getPriority();

    /**
     * 获取策略名字.
     *
     * @return the name
     */
    public abstract String getName();

    /**
     * 把本策略及后续策略的名字添加到StringBuilder.
     *
     * @param sb the sb
     */
    public void appendName(StringBuilder sb) {
        // Builds a comma-separated list along the chain. For example, three linked strategies give
        // "BA,BB,BPM".
        sb.append(getName());
        if (nextStrategy != null) {
            sb.append(",");
            nextStrategy.appendName(sb);
        }
    }

    /** 最近一次被拦截的来电. */
    public static CommonObject.IncomingCall lastIncomingCall = null;
}
