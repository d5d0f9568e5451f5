/*
 * Routes every outcome of a device insert request, the parsed response, a timeout or an exception,
 * to RequestDevice's static insert handlers. Each call carries the stored device and the listener
 * waiting for the operation to end, and the class holds no other state.
 */
package app.meldatro.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestDevice;

import org.json.JSONObject;

public final class DeviceResponseHandler implements Services.OnResponse, Services.OnTimeOut, Services.OnException {

    public final Services.OnFinishHasError listener;
    public final RequestDevice device;

    public DeviceResponseHandler(final Services.OnFinishHasError listener, final RequestDevice device) {
        this.listener = listener;
        this.device = device;
    }

    /**
     * Sets the same two fields as the other constructor with the arguments swapped, so either
     * order builds an identical handler.
     */
    public DeviceResponseHandler(final RequestDevice device, final Services.OnFinishHasError listener) {
        this.device = device;
        this.listener = listener;
    }

    @Override
    public void onResponse(final JSONObject response, final boolean success, final String message) {
        RequestDevice.insertResponse(device, listener, response, success, message);
    }

    @Override
    public void onTimeOut(final String message) {
        RequestDevice.insertTimeout(listener, device, message);
    }

    @Override
    public void onException(final Exception exception) {
        RequestDevice.insertError(listener, device, exception);
    }

}
