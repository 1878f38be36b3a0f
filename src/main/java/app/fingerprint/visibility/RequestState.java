/*
 * Mutable record of a display request: target state, mode and stage.
 */
package app.fingerprint.visibility;

public final class RequestState {

    /**
     * 请求的屏幕状态
     */
    public int state;

    /**
     * 请求的模式
     */
    public int request;

    /**
     * 请求所处的阶段
     */
    public int stage;

    @Override
    public final boolean equals(Object o) {
        if (o instanceof RequestState) {
            RequestState that = (RequestState) o;
            return that != null && this.state == that.state && this.request == that.request;
        } else {
            return false;
        }
    }
}
