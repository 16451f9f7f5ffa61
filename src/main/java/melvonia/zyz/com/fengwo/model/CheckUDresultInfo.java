/*
 * Jackson-bound wrapper for the version-check payload; its rdata field holds the details that the
 * manager's success callback reads.
 */
package melvonia.zyz.com.fengwo.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class CheckUDresultInfo implements Serializable {

    @JsonProperty
    private CheckUDresultItemInfo rdata;

    public CheckUDresultItemInfo getRdata() {
        return rdata;
    }

    public void setRdata(CheckUDresultItemInfo rdata) {
        this.rdata = rdata;
    }

}
