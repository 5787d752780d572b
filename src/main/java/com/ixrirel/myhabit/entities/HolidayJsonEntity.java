/*
 * Carries a holiday list as an ApiResponse subtype: a version number v plus entries that each hold
 * a holidayDate string, an id, a status and a version.
 */
package com.ixrirel.myhabit.entities;

import app.network.ApiResponse;

import java.util.List;

public class HolidayJsonEntity extends ApiResponse {

    /**
     * Has no initializer, so getData returns null until setData is called; check it before
     * looping.
     */
    public List<DataBean> data;
    public int v;

    public List<DataBean> getData() {
        return data;
    }

    public int getV() {
        return v;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setV(int v) {
        this.v = v;
    }

    /**
     * Static nested class, so entries can be created without an enclosing HolidayJsonEntity.
     */
    public static class DataBean {

        public String holidayDate;
        public int id;
        public int status;
        public int version;

        public String getHolidayDate() {
            return holidayDate;
        }

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public int getVersion() {
            return version;
        }

        public void setHolidayDate(String holidayDate) {
            this.holidayDate = holidayDate;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }
}
