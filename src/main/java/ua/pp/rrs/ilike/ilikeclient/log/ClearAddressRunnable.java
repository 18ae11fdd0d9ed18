/*
 * Empties a ReverseGeocodeTask's two address fields; the task posts it to the UI thread when its
 * web lookup throws.
 */
package ua.pp.rrs.ilike.ilikeclient.log;

class ClearAddressRunnable implements Runnable {

    final MapUtils.ReverseGeocodeTask task;

    ClearAddressRunnable(MapUtils.ReverseGeocodeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.addressLine = task.fullAddress = "";
    }
}
