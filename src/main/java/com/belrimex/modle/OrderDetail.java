/*
 * Models the order-detail response: OrderDetail extends BaseData and carries one OrderDetailInfo
 * in its data field. OrderDetailInfo holds the order's prices, service location, payment state,
 * product, shop, consumer and technician values, plus three lists of nested records for tickets,
 * product packages and health-assessment rows. Every non-list field is a String, so parsing and
 * comparison fall to the code that reads them. Fields are public and are also reached through
 * getters and setters that read or write them directly, with no checks, conversion or copying. The
 * nested classes are non-static inner classes, so each instance belongs to an instance of its
 * enclosing class.
 */
package com.belrimex.modle;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情类
 */
public class OrderDetail extends BaseData implements Serializable {
    /**
     * The single order payload. It has no initializer, so it is null until setData or a direct
     * assignment fills it, and every read of order values has to handle that null case first.
     */
    public OrderDetailInfo data;

    /**
     * Returns the same payload object held in data, not a copy, so changes made through it alter
     * this OrderDetail.
     */
    public OrderDetailInfo getData() {
        return data;
    }

    public void setData(OrderDetailInfo data) {
        this.data = data;
    }

    /**
     * Non-static inner class: an instance is created through an OrderDetail instance and keeps an
     * implicit reference to it. Java serialization of an OrderDetailInfo therefore also writes its
     * enclosing OrderDetail, which works because OrderDetail is Serializable as well.
     */
    public class OrderDetailInfo implements Serializable {
        public String order_id;//订单id
        public String order_name; //订单名称ַ
        /**
         * Prices arrive as text, not numbers. Nothing in this class checks that the voucher,
         * balance, online and cash parts add up to this total, so any sum or comparison has to
         * parse each value and deal with null or empty parts first.
         */
        public String price_total; //总消费价格ַ
        public String price_voucher; //优惠券消费价格,可以为空
        public String price_balance; //余额消费价格,可以为空
        public String price_online; //在线支付消费价格,可以为空
        public String price_cash; //线下支付消费价格,可以为空
        /**
         * Text like the prices. No range or format is enforced, so a caller that needs a number
         * parses it itself.
         */
        public String amount;
        /**
         * service_time and service_start_time are two separate text fields. No format is enforced
         * here, and neither is derived from the other.
         */
        public String service_time;
        public String service_start_time;
        public String service_place_type_id;//服务地点类型id1商家，2用户
        public String service_place_type_name;//服务地点类型名称1商家，2用户
        /**
         * The service location is stored as three id/name pairs for district, city and province,
         * plus a free-form address. Each id and its name are set independently, so nothing here
         * keeps them consistent.
         */
        public String service_district_id;//服务详细地址区县id
        public String service_district_name;//服务详细地址区县名称
        public String service_city_id;
        public String service_city_name;
        public String service_province_id;
        public String service_province_name;
        public String service_address; //服务详细地址ַ
        public String user_type_id;           //用户类型id,可以为空  1:普通用户   2:vip用户
        public String user_type_name; //用户类型名称ַ,可以为空  1:普通用户   2:vip用户
        /**
         * Payment state is an id plus a display name, set separately. Both are strings, so a test
         * on payment state compares text exactly, and a null id means the value was never set.
         */
        public String pay_state_id;
        public String pay_state_name;

        /**
         * Plain text with no date parsing. It stays null until set, so display code sees null
         * rather than a default time.
         */
        public String paid_time;
        /**
         * Product values are held inside the order alongside the order-level prices.
         * product_price_before and product_price_now are separate text fields, and no code here
         * links them to price_total.
         */
        public String product_id;
        public String product_name;
        public String product_pic_logo;
        public String product_pic_thwartwise;
        public String product_price_before; //产品原价格
        public String product_price_now;    //现价格
        public String product_intro;        //图片介绍
        public String product_buy_know;     //购买须知

        /**
         * Shop values mirror the service-location layout, with their own district, city and
         * province id/name pairs and address. The shop's address and the order's service address
         * therefore live in separate fields and may differ.
         */
        public String shop_id;
        public String shop_name;
        public String shop_pic_logo;
        public String shop_pic_thwartwise;
        public String shop_district_id;
        public String shop_district_name;
        public String shop_city_id;
        public String shop_city_name;
        public String shop_province_id;
        public String shop_province_name;
        public String shop_address;
        /**
         * shop_tel and shop_phone are two distinct contact fields, each set and read on its own.
         */
        public String shop_tel;
        public String shop_phone;
        public String shop_type_id;
        public String shop_type_name;
        /**
         * Opening times are text. No code here parses either value or checks that shop_start_time
         * comes before shop_end_time.
         */
        public String shop_start_time;
        public String shop_end_time;
        /**
         * Flags such as shop_is_home and shop_is_shop are strings rather than booleans, so a test
         * on them must compare against the exact text the payload carries.
         */
        public String shop_is_home;
        public String shop_is_shop;
        public String shop_recommend_level;
        public String shop_is_recommend;
        /**
         * lng and lat are coordinate text. They must be parsed to numbers before any numeric use,
         * and they are null when unset.
         */
        public String lng;
        public String lat;
        public String consumer_id;
        public String consumer_phone;
        /**
         * Technician values form their own block with sex, picture, availability flags and a star
         * flag, all held as text and set independently of the shop's matching flags.
         */
        public String technician_id;
        public String technician_name;
        public String technician_sex_id;
        public String technician_sex_name;
        public String technician_pic_logo;
        public String technician_is_home;
        public String technician_is_shop;
        public String technician_is_star;
        /**
         * The technician order state is an id/name pair kept apart from pay_state_id and
         * pay_state_name. The two states are stored and read independently.
         */
        public String technician_order_state_id;
        public String technician_order_state_name;
        public String health_assessment; //服务状态ַ
        public String technician_province_id;
        public String technician_province_name;

        /**
         * Text rather than an int, so it may hold any string or null and needs parsing before
         * arithmetic.
         */
        public String technician_age;

        public String getTechnician_age() {
            return technician_age;
        }

        public void setTechnician_age(String technician_age) {
            this.technician_age = technician_age;
        }

        public String getTechnician_province_id() {
            return technician_province_id;
        }

        public void setTechnician_province_id(String technician_province_id) {
            this.technician_province_id = technician_province_id;
        }

        public String getTechnician_province_name() {
            return technician_province_name;
        }

        public void setTechnician_province_name(String technician_province_name) {
            this.technician_province_name = technician_province_name;
        }

        /**
         * Ticket rows for this order. The setter stores the caller's list reference without
         * copying, so later changes to that list show through getTicket_list. A null value (never
         * set) is distinct from an empty list.
         */
        public List<TicketListInfo> ticket_list;

        public List<TicketListInfo> getTicket_list() {
            return ticket_list;
        }

        public void setTicket_list(List<TicketListInfo> ticket_list) {
            this.ticket_list = ticket_list;
        }

        /**
         * Package rows for the product. They are held by reference the same way as ticket_list and
         * are null until set.
         */
        public List<PackageListInfo> product_package_list;

        public List<PackageListInfo> getProduct_package_list() {
            return product_package_list;
        }

        public void setProduct_package_list(List<PackageListInfo> product_package_list) {
            this.product_package_list = product_package_list;
        }

        /**
         * Itemised rows behind the single health_assessment string. The string and this list are
         * separate fields set independently, so one may be present while the other is null.
         */
        public List<HealthInfo> health_assessment_detail;

        /**
         * One assessment row: o_order_id and o_technician_id stored as given, ten fields with
         * short names used as they stand, a free-text discription, create and update times, and an
         * is_del marker, all strings with plain accessors. As an inner class of OrderDetailInfo,
         * it is created through an OrderDetailInfo instance.
         */
        public class HealthInfo implements Serializable{
            /**
             * Kept independently of the enclosing order_id; nothing here checks that the two
             * match.
             */
            public String o_order_id;
            public String o_technician_id;
            public String sy;
            public String jbs;
            public String lqx;
            public String czx;
            public String ngx;
            public String smx;
            public String wzx;
            public String xhx;
            public String tsx;
            public String jjx;
            public String discription;
            /**
             * create_time and update_time are text with no format enforced, and nothing here
             * orders or compares them.
             */
            public String create_time;
            public String update_time;
            /**
             * A text marker, not a boolean. No method in this class filters rows on it, so a list
             * may hold rows with any is_del value.
             */
            public String is_del;

            public String getO_order_id() {
                return o_order_id;
            }

            public void setO_order_id(String o_order_id) {
                this.o_order_id = o_order_id;
            }

            public String getO_technician_id() {
                return o_technician_id;
            }

            public void setO_technician_id(String o_technician_id) {
                this.o_technician_id = o_technician_id;
            }

            public String getSy() {
                return sy;
            }

            public void setSy(String sy) {
                this.sy = sy;
            }

            public String getJbs() {
                return jbs;
            }

            public void setJbs(String jbs) {
                this.jbs = jbs;
            }

            public String getLqx() {
                return lqx;
            }

            public void setLqx(String lqx) {
                this.lqx = lqx;
            }

            public String getCzx() {
                return czx;
            }

            public void setCzx(String czx) {
                this.czx = czx;
            }

            public String getNgx() {
                return ngx;
            }

            public void setNgx(String ngx) {
                this.ngx = ngx;
            }

            public String getSmx() {
                return smx;
            }

            public void setSmx(String smx) {
                this.smx = smx;
            }

            public String getWzx() {
                return wzx;
            }

            public void setWzx(String wzx) {
                this.wzx = wzx;
            }

            public String getXhx() {
                return xhx;
            }

            public void setXhx(String xhx) {
                this.xhx = xhx;
            }

            public String getTsx() {
                return tsx;
            }

            public void setTsx(String tsx) {
                this.tsx = tsx;
            }

            public String getJjx() {
                return jjx;
            }

            public void setJjx(String jjx) {
                this.jjx = jjx;
            }

            public String getDiscription() {
                return discription;
            }

            public void setDiscription(String discription) {
                this.discription = discription;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(String update_time) {
                this.update_time = update_time;
            }

            public String getIs_del() {
                return is_del;
            }

            public void setIs_del(String is_del) {
                this.is_del = is_del;
            }
        }


        /**
         * One package of the product: id, o_product_id, name, times and its own service_time, all
         * text. This service_time is a separate field from OrderDetailInfo.service_time.
         */
        public class PackageListInfo implements Serializable {
            public String id;
            public String o_product_id;
            public String name;
            /**
             * Text, not an int, so any counting based on it needs parsing and a null check first.
             */
            public String times;
            public String service_time;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getO_product_id() {
                return o_product_id;
            }

            public void setO_product_id(String o_product_id) {
                this.o_product_id = o_product_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTimes() {
                return times;
            }

            public void setTimes(String times) {
                this.times = times;
            }

            public String getService_time() {
                return service_time;
            }

            public void setService_time(String service_time) {
                this.service_time = service_time;
            }
        }

        /**
         * One ticket attached to the order, with name, code, vld and a state id/name pair, all
         * text. o_order_id is stored as given and is not checked against the enclosing order_id.
         */
        public class TicketListInfo implements Serializable {
            public String id;
            public String o_order_id;
            public String name;
            /**
             * Stored verbatim; nothing here trims, formats or validates it.
             */
            public String code;
            public String vld;
            /**
             * state_id and state_name are set independently, like the pay state pair, so nothing
             * here keeps them consistent.
             */
            public String state_id;
            public String state_name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getO_order_id() {
                return o_order_id;
            }

            public void setO_order_id(String o_order_id) {
                this.o_order_id = o_order_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getVld() {
                return vld;
            }

            public void setVld(String vld) {
                this.vld = vld;
            }

            public String getState_id() {
                return state_id;
            }

            public void setState_id(String state_id) {
                this.state_id = state_id;
            }

            public String getState_name() {
                return state_name;
            }

            public void setState_name(String state_name) {
                this.state_name = state_name;
            }
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_name() {
            return order_name;
        }

        public void setOrder_name(String order_name) {
            this.order_name = order_name;
        }

        /**
         * Returns the raw text as stored, possibly null or empty, with no rounding or currency
         * formatting applied.
         */
        public String getPrice_total() {
            return price_total;
        }

        public void setPrice_total(String price_total) {
            this.price_total = price_total;
        }

        public String getPrice_voucher() {
            return price_voucher;
        }

        public void setPrice_voucher(String price_voucher) {
            this.price_voucher = price_voucher;
        }

        public String getPrice_balance() {
            return price_balance;
        }

        public void setPrice_balance(String price_balance) {
            this.price_balance = price_balance;
        }

        public String getPrice_online() {
            return price_online;
        }

        public void setPrice_online(String price_online) {
            this.price_online = price_online;
        }

        public String getPrice_cash() {
            return price_cash;
        }

        public void setPrice_cash(String price_cash) {
            this.price_cash = price_cash;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getService_start_time() {
            return service_start_time;
        }

        public void setService_start_time(String service_start_time) {
            this.service_start_time = service_start_time;
        }

        public String getService_place_type_id() {
            return service_place_type_id;
        }

        public void setService_place_type_id(String service_place_type_id) {
            this.service_place_type_id = service_place_type_id;
        }

        public String getService_place_type_name() {
            return service_place_type_name;
        }

        public void setService_place_type_name(String service_place_type_name) {
            this.service_place_type_name = service_place_type_name;
        }

        public String getService_district_id() {
            return service_district_id;
        }

        public void setService_district_id(String service_district_id) {
            this.service_district_id = service_district_id;
        }

        public String getService_district_name() {
            return service_district_name;
        }

        public void setService_district_name(String service_district_name) {
            this.service_district_name = service_district_name;
        }

        public String getService_city_id() {
            return service_city_id;
        }

        public void setService_city_id(String service_city_id) {
            this.service_city_id = service_city_id;
        }

        public String getService_city_name() {
            return service_city_name;
        }

        public void setService_city_name(String service_city_name) {
            this.service_city_name = service_city_name;
        }

        public String getService_province_id() {
            return service_province_id;
        }

        public void setService_province_id(String service_province_id) {
            this.service_province_id = service_province_id;
        }

        public String getService_province_name() {
            return service_province_name;
        }

        public void setService_province_name(String service_province_name) {
            this.service_province_name = service_province_name;
        }

        public String getService_address() {
            return service_address;
        }

        public void setService_address(String service_address) {
            this.service_address = service_address;
        }

        public String getUser_type_id() {
            return user_type_id;
        }

        public void setUser_type_id(String user_type_id) {
            this.user_type_id = user_type_id;
        }

        public String getUser_type_name() {
            return user_type_name;
        }

        public void setUser_type_name(String user_type_name) {
            this.user_type_name = user_type_name;
        }

        public String getPay_state_id() {
            return pay_state_id;
        }

        public void setPay_state_id(String pay_state_id) {
            this.pay_state_id = pay_state_id;
        }

        public String getPay_state_name() {
            return pay_state_name;
        }

        public void setPay_state_name(String pay_state_name) {
            this.pay_state_name = pay_state_name;
        }

        public String getPaid_time() {
            return paid_time;
        }

        public void setPaid_time(String paid_time) {
            this.paid_time = paid_time;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public String getProduct_pic_logo() {
            return product_pic_logo;
        }

        public void setProduct_pic_logo(String product_pic_logo) {
            this.product_pic_logo = product_pic_logo;
        }

        public String getProduct_pic_thwartwise() {
            return product_pic_thwartwise;
        }

        public void setProduct_pic_thwartwise(String product_pic_thwartwise) {
            this.product_pic_thwartwise = product_pic_thwartwise;
        }

        public String getProduct_price_before() {
            return product_price_before;
        }

        public void setProduct_price_before(String product_price_before) {
            this.product_price_before = product_price_before;
        }

        public String getProduct_price_now() {
            return product_price_now;
        }

        public void setProduct_price_now(String product_price_now) {
            this.product_price_now = product_price_now;
        }

        /**
         * Sits among the product accessors but returns the order-level service_time declared with
         * the service fields, not any PackageListInfo.service_time.
         */
        public String getService_time() {
            return service_time;
        }

        public void setService_time(String service_time) {
            this.service_time = service_time;
        }

        public String getProduct_intro() {
            return product_intro;
        }

        public void setProduct_intro(String product_intro) {
            this.product_intro = product_intro;
        }

        public String getProduct_buy_know() {
            return product_buy_know;
        }

        public void setProduct_buy_know(String product_buy_know) {
            this.product_buy_know = product_buy_know;
        }

        public String getShop_id() {
            return shop_id;
        }

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getShop_pic_logo() {
            return shop_pic_logo;
        }

        public void setShop_pic_logo(String shop_pic_logo) {
            this.shop_pic_logo = shop_pic_logo;
        }

        public String getShop_pic_thwartwise() {
            return shop_pic_thwartwise;
        }

        public void setShop_pic_thwartwise(String shop_pic_thwartwise) {
            this.shop_pic_thwartwise = shop_pic_thwartwise;
        }

        public String getShop_district_id() {
            return shop_district_id;
        }

        public void setShop_district_id(String shop_district_id) {
            this.shop_district_id = shop_district_id;
        }

        public String getShop_district_name() {
            return shop_district_name;
        }

        public void setShop_district_name(String shop_district_name) {
            this.shop_district_name = shop_district_name;
        }

        public String getShop_city_id() {
            return shop_city_id;
        }

        public void setShop_city_id(String shop_city_id) {
            this.shop_city_id = shop_city_id;
        }

        public String getShop_city_name() {
            return shop_city_name;
        }

        public void setShop_city_name(String shop_city_name) {
            this.shop_city_name = shop_city_name;
        }

        public String getShop_province_id() {
            return shop_province_id;
        }

        public void setShop_province_id(String shop_province_id) {
            this.shop_province_id = shop_province_id;
        }

        public String getShop_province_name() {
            return shop_province_name;
        }

        public void setShop_province_name(String shop_province_name) {
            this.shop_province_name = shop_province_name;
        }

        public String getShop_address() {
            return shop_address;
        }

        public void setShop_address(String shop_address) {
            this.shop_address = shop_address;
        }

        public String getShop_tel() {
            return shop_tel;
        }

        public void setShop_tel(String shop_tel) {
            this.shop_tel = shop_tel;
        }

        public String getShop_phone() {
            return shop_phone;
        }

        public void setShop_phone(String shop_phone) {
            this.shop_phone = shop_phone;
        }

        public String getShop_type_id() {
            return shop_type_id;
        }

        public void setShop_type_id(String shop_type_id) {
            this.shop_type_id = shop_type_id;
        }

        public String getShop_type_name() {
            return shop_type_name;
        }

        public void setShop_type_name(String shop_type_name) {
            this.shop_type_name = shop_type_name;
        }

        public String getShop_start_time() {
            return shop_start_time;
        }

        public void setShop_start_time(String shop_start_time) {
            this.shop_start_time = shop_start_time;
        }

        public String getShop_end_time() {
            return shop_end_time;
        }

        public void setShop_end_time(String shop_end_time) {
            this.shop_end_time = shop_end_time;
        }

        public String getShop_is_home() {
            return shop_is_home;
        }

        public void setShop_is_home(String shop_is_home) {
            this.shop_is_home = shop_is_home;
        }

        public String getShop_is_shop() {
            return shop_is_shop;
        }

        public void setShop_is_shop(String shop_is_shop) {
            this.shop_is_shop = shop_is_shop;
        }

        public String getShop_recommend_level() {
            return shop_recommend_level;
        }

        public void setShop_recommend_level(String shop_recommend_level) {
            this.shop_recommend_level = shop_recommend_level;
        }

        /**
         * Returns lng as raw text; any numeric use has to parse it and handle null first.
         */
        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getShop_is_recommend() {
            return shop_is_recommend;
        }

        public void setShop_is_recommend(String shop_is_recommend) {
            this.shop_is_recommend = shop_is_recommend;
        }

        public String getConsumer_id() {
            return consumer_id;
        }

        public void setConsumer_id(String consumer_id) {
            this.consumer_id = consumer_id;
        }

        public String getConsumer_phone() {
            return consumer_phone;
        }

        public void setConsumer_phone(String consumer_phone) {
            this.consumer_phone = consumer_phone;
        }

        public String getTechnician_id() {
            return technician_id;
        }

        public void setTechnician_id(String technician_id) {
            this.technician_id = technician_id;
        }

        public String getTechnician_name() {
            return technician_name;
        }

        public void setTechnician_name(String technician_name) {
            this.technician_name = technician_name;
        }

        public String getTechnician_sex_id() {
            return technician_sex_id;
        }

        public void setTechnician_sex_id(String technician_sex_id) {
            this.technician_sex_id = technician_sex_id;
        }

        public String getTechnician_sex_name() {
            return technician_sex_name;
        }

        public void setTechnician_sex_name(String technician_sex_name) {
            this.technician_sex_name = technician_sex_name;
        }

        public String getTechnician_pic_logo() {
            return technician_pic_logo;
        }

        public void setTechnician_pic_logo(String technician_pic_logo) {
            this.technician_pic_logo = technician_pic_logo;
        }

        public String getTechnician_is_home() {
            return technician_is_home;
        }

        public void setTechnician_is_home(String technician_is_home) {
            this.technician_is_home = technician_is_home;
        }

        public String getTechnician_is_shop() {
            return technician_is_shop;
        }

        public void setTechnician_is_shop(String technician_is_shop) {
            this.technician_is_shop = technician_is_shop;
        }

        public String getTechnician_is_star() {
            return technician_is_star;
        }

        public void setTechnician_is_star(String technician_is_star) {
            this.technician_is_star = technician_is_star;
        }

        /**
         * Returns only the single health_assessment string; the itemised rows are read through
         * getHealth_assessment_detail.
         */
        public String getHealth_assessment() {
            return health_assessment;
        }

        public void setHealth_assessment(String health_assessment) {
            this.health_assessment = health_assessment;
        }

        public String getTechnician_order_state_id() {
            return technician_order_state_id;
        }

        public void setTechnician_order_state_id(String technician_order_state_id) {
            this.technician_order_state_id = technician_order_state_id;
        }

        public String getTechnician_order_state_name() {
            return technician_order_state_name;
        }

        public void setTechnician_order_state_name(String technician_order_state_name) {
            this.technician_order_state_name = technician_order_state_name;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through it alter this
         * object; null if never set.
         */
        public List<HealthInfo> getHealth_assessment_detail() {
            return health_assessment_detail;
        }

        public void setHealth_assessment_detail(List<HealthInfo> health_assessment_detail) {
            this.health_assessment_detail = health_assessment_detail;
        }
    }
}
