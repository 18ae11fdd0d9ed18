package ua.pp.rrs.ilike.ilikeclient.web;

import org.json.JSONObject;

/**
 * Helps to create JSON commad and stores it in object
 */
public class WebCommand {
    private int command;
    private JSONObject data;
    private String description;

    /**
     * The data object is kept by reference; WebHelper adds "act" and "uuid" keys to it before
     * sending, so the caller's object changes too.
     */
    public WebCommand(int command, JSONObject data, String description) {
        this.command = command;
        this.data = data;
        this.description = description;
    }

    /**
     * @return command number
     */
    public int getCommand() {
        return command;
    }

    /**
     * Data setter (set JSON object to data with parameters related to this command)
     *
     * @param data
     */
    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * Data getter (return JSON object with data)
     *
     * @return data
     */
    public JSONObject getData() {
        return data;
    }

    /**
     * Get description of command (to print into log)
     *
     * @return description
     */
    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WebCommand that = (WebCommand) o;

        if (command != that.command) return false;
        // Commands are equal when number, data and description all match; a null field matches
        // only another null field.
        if (data != null ? !data.equals(that.data) : that.data != null) return false;
        return !(description != null ? !description.equals(that.description) : that.description != null);

    }

    @Override
    public int hashCode() {
        int result = command;
        // Hashes the same three fields as equals, with null counting as 0, so equal commands hash
        // alike.
        result = 31 * result + (data != null ? data.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "WebCommand{" +
                "command='" + command + '\'' +
                ", data='" + data + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
