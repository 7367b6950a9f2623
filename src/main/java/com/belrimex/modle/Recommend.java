/*
 * Holds a small response: Recommend extends BaseData and carries one RecommendInfo in data, whose
 * user_amount, money and money_get fields are strings read and written directly through plain
 * accessors.
 */
package com.belrimex.modle;

public class Recommend extends BaseData {

    public RecommendInfo data;

    public RecommendInfo getData() {
        return data;
    }

    public void setData(RecommendInfo data) {
        this.data = data;
    }

    /**
     * Non-static inner class, created through a Recommend instance; unlike the order classes, it
     * does not implement Serializable.
     */
    public class RecommendInfo
    {
        public String user_amount;
        public String money;
        public String money_get;

        public String getUser_amount() {
            return user_amount;
        }

        public void setUser_amount(String user_amount) {
            this.user_amount = user_amount;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getMoney_get() {
            return money_get;
        }

        public void setMoney_get(String money_get) {
            this.money_get = money_get;
        }
    }
}
