/*
 * Wraps a list of PicPathBean image entries kept in the field named rdata.
 */
package com.zalrezo.elfin.lib.entities;

import java.util.List;

public class PicDataBean {
    //图片列表
    private List<PicPathBean> rdata;

    public List<PicPathBean> getRdata() {
        return rdata;
    }

    public void setRdata(List<PicPathBean> rdata) {
        this.rdata = rdata;
    }
}
