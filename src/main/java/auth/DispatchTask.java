package auth;

public final class DispatchTask implements Runnable {

    public final int what;

    public final AuthenticatorClient.AuthCallback owner;

    public final AuthType authType;

    public DispatchTask(AuthenticatorClient.AuthCallback owner, AuthType authType, int what) {
        this.what = what;
        this.owner = owner;
        this.authType = authType;
    }

    /**
     * Codes 0 (onAuthenticateFailed, a failed try), 1 (onAuthenticateCanceled, cancelled) and 2 (onAttach) all lead to the same dispatch. Because
     * it runs as a posted task, dispatch starts only after the posting callback has finished its
     * running requests.
     */
    @Override
    public final void run() {
        switch (what) {
            case 0:
                AuthenticatorClient.dispatchWaitingResult(owner.client, authType);
                break;
            case 1:
                AuthenticatorClient.dispatchWaitingResult(owner.client, authType);
                break;
            default:
                AuthenticatorClient.dispatchWaitingResult(owner.client, authType);
                break;
        }
    }
}
