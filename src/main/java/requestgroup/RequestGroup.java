package requestgroup;

import android.content.Context;

import app.log.HwLog2;

import java.util.ArrayList;

/**
 * Cloud requests run one after the other, in the order added. A group is a request itself, so
 * groups nest.
 */
public final class RequestGroup implements CloudRequest {
    public final FailurePolicy policy;
    public final ArrayList<CloudRequest> requests = new ArrayList<>();

    public RequestGroup(FailurePolicy policy) {
        this.policy = policy;
    }

    public void add(CloudRequest request) {
        requests.add(request);
    }

    @Override
    public boolean execute(Context context) {
        boolean allSucceeded = true;
        for (CloudRequest request : requests) {
            if (request.execute(context)) {
                continue;
            }
            HwLog2.warnLog("RequestGroup", "request failed: " + request.getClass().getSimpleName());
            allSucceeded = false;
            if (policy == FailurePolicy.RETURN_WHEN_FAILED) {
                return false;
            }
        }
        return allSucceeded;
    }
}
