/*
 * Reports the two failure outcomes of a device delete request, a timeout or an exception, by
 * passing each with the stored device to the matching static delete handler on RequestDevice.
 */
package app.meldatro.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestDevice;

public final class DeviceErrorHandler implements Services.OnTimeOut, Services.OnException {

    public final RequestDevice device;

    public DeviceErrorHandler(final RequestDevice device) {
        this.device = device;
    }

    @Override
    public void onTimeOut(String message) {
        RequestDevice.deleteTimeout(device, message);
    }

    @Override
    public void onException(final Exception exception) {
        RequestDevice.deleteError(device, exception);
    }

}
