/*
 * Turns the three outcomes of one movement request into calls on RequestMovement's static
 * handlers, passing the movement and the listener along. The action code is checked separately on
 * each channel: update answers to 0 for a response, 1 for a timeout and 2 for an exception, and
 * delete to 3, 4 and 5. Every other value goes to the insert handlers.
 */
package app.meldatro.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestMovement;

import org.json.JSONObject;

public final class MovementCallback implements Services.OnResponse, Services.OnTimeOut, Services.OnException {

    /**
     * Read by all three callbacks, and each matches only its own values. With action 1, for
     * example, a timeout goes to the update handler but a response goes to the insert handler.
     */
    public final int action;

    public final Services.OnFinishHasError listener;
    public final RequestMovement movement;

    public MovementCallback(final RequestMovement movement, final Services.OnFinishHasError listener, final int action) {
        this.action = action;
        this.movement = movement;
        this.listener = listener;
    }

    public MovementCallback(final Services.OnFinishHasError listener, final RequestMovement movement, final int action) {
        this.action = action;
        this.listener = listener;
        this.movement = movement;
    }

    @Override
    public void onResponse(final JSONObject response, final boolean success, final String message) {
        switch (action) {
            case 0: RequestMovement.updateResponse(movement, listener, response, success, message); break;
            case 3: RequestMovement.deleteResponse(movement, listener, response, success, message); break;
            default: RequestMovement.insertResponse(movement, listener, response, success, message); break;
        }
    }

    @Override
    public void onTimeOut(final String message) {
        switch (action) {
            case 1: RequestMovement.updateTimeout(listener, movement, message); break;
            case 4: RequestMovement.deleteTimeout(listener, movement, message); break;
            default: RequestMovement.insertTimeout(listener, movement, message); break;
        }
    }

    @Override
    public void onException(final Exception exception) {
        switch (action) {
            case 2: RequestMovement.updateError(listener, movement, exception); break;
            case 5: RequestMovement.deleteError(listener, movement, exception); break;
            default: RequestMovement.insertError(listener, movement, exception); break;
        }
    }

}
