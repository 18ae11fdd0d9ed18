/*
 * Server reply holding a status code and optional data text.
 */
package ua.pp.rrs.ilike.ilikeclient.web;

public class WebResponse {
    public int code;
    public String data;

    public WebResponse(int code, String data) {
        this.code = code;
        this.data = data;
    }
}
