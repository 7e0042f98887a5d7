/*
 * Wraps the order endpoints of the server as blocking calls. Each public method builds a list of
 * name/value pairs, passes it with a relative path to HttpUtil.getString, and turns the returned
 * text into a JsonBag through JsonParser.parseJson or parseWholeJson, chosen per endpoint. The
 * class holds no fields, so calls share no state and can run in any order on any instance. Any
 * Exception thrown while building, sending or parsing is logged with Log.write and replaced by a
 * new JsonBag carrying only a Chinese error message, so none is rethrown. For dynamicId and
 * checkId the value -1 means the parameter is left out, and list overloads default pageSize to 10.
 */
package com.syvatix.aphone.baseapp.dao.transaction;

import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.transaction.Order_Confirm_Data;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Methods fall into three groups: order creation and confirmation, single-order actions keyed by
 * productOrderId, and paged list and id queries per order state, each with convenience overloads
 * that forward to one full version.
 */
public class Order {
    /**
     * 交易数据检索
     * 
     * @return
     */
    public JsonBag getStatistics() {
        // Set either by the parser inside the try or by the catch block, and returned as whichever
        // was assigned last.
        JsonBag bag = null;
        try {
            // No parameters are needed for statistics, but the empty list is still passed because
            // every HttpUtil.getString call here takes a path and a list.
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            // The flag from BaseConfig only picks the path: the two branches differ by the "/jzb"
            // prefix and parse the reply the same way.
            if (BaseConfig.isJZB()) {
                bag = JsonParser.parseJson(HttpUtil.getString(
                        "/jzb/product/transaction/statistic", params));
            } else {
                bag = JsonParser.parseJson(HttpUtil.getString(
                        "/product/transaction/statistic", params));
            }
        } catch (Exception e) {
            // The fallback bag sets only message ("transaction data read failed, unknown error");
            // every other field keeps its JsonBag default, so callers cannot tell a failure from
            // the fields alone.
            Log.write(e);
            bag = new JsonBag();
            bag.message = "交易数据读取失败，未知错误！";
        }
        return bag;
    }

    /**
     * 创建订单时使用
     * 
     * @param productId
     * @param dynamicId
     * @return
     */
    public JsonBag create(long productId, long dynamicId) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            
            // productId is always sent; only dynamicId is optional.
            params.add(new BasicNameValuePair(
                    "productId", Long.toString(productId)));
            
            // -1 marks "no dynamic id": create(7, -1) sends only productId=7, while create(7, 3)
            // also sends dynamicId=3. Other negative values are not filtered and are sent as they
            // are.
            if (dynamicId != -1) {
                params.add(new BasicNameValuePair(
                        "dynamicId", Long.toString(dynamicId)));
            }
            
            // Uses parseWholeJson, unlike getStatistics and both confirm methods, which use
            // parseJson; keep each path paired with its parser when editing.
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/add", params));
        } catch (Exception e) {
            // Same fallback pattern as above, with the message "an unknown error occurred".
            Log.write(e);
            bag = new JsonBag();
            bag.message = "发生未知错误！";
        }
        return bag;
    }
    
    /**
     * Sends every field on each call, including receivingId and freightAmount whatever
     * deliveryMode is, and leaves out only dynamicId when it is -1. The overload taking
     * Order_Confirm_Data sends those two only for deliveryMode 1.
     */
    public JsonBag confirm(
            long productId, int quantity , long deliveryMode , long receivingId , String remark  , long dynamicId , double freightAmount) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair(
                    "productId", Long.toString(productId)));
            
            params.add(new BasicNameValuePair(
                    "quantity", Integer.toString(quantity)));
            
            params.add(new BasicNameValuePair(
                    "deliveryMode", Long.toString(deliveryMode)));
            
            params.add(new BasicNameValuePair(
                    "receivingId", Long.toString(receivingId)));
            
            // remark is added without any null or empty check, so it reaches the request
            // unchanged.
            params.add(new BasicNameValuePair(
                    "remark", remark));
            
            if (dynamicId != -1) {
                params.add(new BasicNameValuePair(
                        "dynamicId", Long.toString(dynamicId)));
            }
            
            // Double.toString gives "12.5" for 12.5 and "10.0" for 10; values of ten million or
            // more come out in exponent form, such as "1.0E7".
            params.add(new BasicNameValuePair(
                    "freightAmount", Double.toString(freightAmount)));
            
            // Parsed with parseJson, the same as the other confirm overload, which posts to this
            // same path.
            bag = JsonParser.parseJson(HttpUtil.getString(
                    "/order/confirm", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "发生未知错误！";
        }
        return bag;
    }
    
    /**
     * Reads product.id, quantity, deliveryMode, remark and dynamicId from the model; a null
     * orderModel or a null product throws NullPointerException here, before any request, and ends
     * in the generic error bag.
     */
    public JsonBag confirm(Order_Confirm_Data orderModel) {        
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair(
                    "productId", Long.toString(orderModel.product.id)));
            
            params.add(new BasicNameValuePair(
                    "quantity", Integer.toString(orderModel.quantity)));
            
            params.add(new BasicNameValuePair(
                    "deliveryMode", Long.toString(orderModel.deliveryMode)));
            // Unlike the other overload, receivingId is not added at this point; it is added only
            // in the logistics branch below.
            params.add(new BasicNameValuePair(
                    "remark", orderModel.remark));
            
            // Same -1 sentinel as in create: a dynamicId of -1 is left out of the request.
            if (orderModel.dynamicId != -1) {
                params.add(new BasicNameValuePair(
                        "dynamicId", Long.toString(orderModel.dynamicId)));
            }
            
            //当选择物流时使用
            if(orderModel.deliveryMode ==1){
            	// Only deliveryMode 1 reads buyerConsignee, freightCost and freightLine; with any
            	// other mode they are never touched and may be unset. With mode 1, a null
            	// buyerConsignee throws NullPointerException and no request is sent.
            	params.add(new BasicNameValuePair(
                        "receivingId", Long.toString(orderModel.buyerConsignee.id)));
            	
                // freightCost goes through Double.toString, so 8 is sent as "8.0".
                params.add(new BasicNameValuePair(
                		"freightAmount", Double.toString(orderModel.freightCost)));
                
                // freightLine is passed unchanged as the logisticsRoutes value.
                params.add(new BasicNameValuePair(
                		"logisticsRoutes", orderModel.freightLine));
            }
            
            
            // Whichever fields were collected above are sent to the same /order/confirm path as
            // the other overload and parsed with parseJson.
            bag = JsonParser.parseJson(HttpUtil.getString(
                    "/order/confirm", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "发生未知错误！";
        }
        return bag;
    }
    
    /**
     * 读取订单信息
     * 
     * @param productOrderId
     * @return
     */
    public JsonBag getOrderInfo(long productOrderId) {
        // Sends only productOrderId and parses with parseJson; the single-order actions from
        // cancel onward use parseWholeJson instead.
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair(
                    "productOrderId", Long.toString(productOrderId)));
            // A failure returns a bag whose message reads "failed to read order information".
            bag = JsonParser.parseJson(HttpUtil.getString(
                    "/order/detailinfo", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "订单信息读取失败！";
        }
        return bag;
    }

    /**
     * Calls /order/go/payment and parses with parseJson, while doPay calls /order/payment with
     * parseWholeJson; they are separate requests, and neither method calls the other.
     */
    public JsonBag goPay(long productOrderId) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair(
                    "productOrderId", Long.toString(productOrderId)));
            bag = JsonParser.parseJson(HttpUtil.getString(
                    "/order/go/payment", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "未知错误！";
        }
        return bag;
    }

    /**
     * 取消订单
     * 
     * @param productOrderId
     * @return
     */
    public JsonBag cancel(long productOrderId) {
        // From here on, each single-order action sends only productOrderId (plus a reason where
        // one is taken) and parses with parseWholeJson; they differ in path and in the fallback
        // message.
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair(
                    "productOrderId", Long.toString(productOrderId)));
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/cancel", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "未知错误！";
        }
        return bag;
    }

    /**
     * Sends productOrderId plus the shipping company and tracking number, each only when it is not
     * an empty string.
     */
    public JsonBag consignment(long productOrderId, String logisticsCompany, String logisticsNumber) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair(
                    "productOrderId", Long.toString(productOrderId)));
            // Calls equals on the argument itself, so a null logisticsCompany throws
            // NullPointerException, which the catch turns into the "unknown error" bag without
            // sending anything.
            if(!logisticsCompany.equals("")){
            	  params.add(new BasicNameValuePair("logisticsCompany", logisticsCompany));
            }
            // The reversed "".equals form accepts null: a null logisticsNumber is not equal to ""
            // and is added as a pair. consignment(5, "", "") sends only productOrderId=5.
            if(!"".equals(logisticsNumber)){
            	  params.add(new BasicNameValuePair("logisticsNumber", logisticsNumber));
            }
          
            
            // Parsed with parseWholeJson, like the other single-order actions.
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/consignment", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "未知错误！";
        }
        return bag;
    }

    /**
     * refundReason is sent without any check, so a null or empty reason reaches the request as
     * given.
     */
    public JsonBag applyRefund(long productOrderId, String refundReason) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair(
                    "productOrderId", Long.toString(productOrderId)));
            params.add(new BasicNameValuePair(
                    "refundReason", refundReason));
            
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/refund/apply", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            // Fallback message reads "refund application failed".
            bag.message = "申请退款失败！";
        }
        return bag;
    }
    
    /**
     * Posts to the cancel path nested under /order/refund/apply; only productOrderId is sent.
     */
    public JsonBag cancelApplyRefund(long productOrderId) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair(
                    "productOrderId", Long.toString(productOrderId)));
            
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/refund/apply/cancel", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "取消退款申请失败！";
        }
        return bag;
    }

    /**
     * 确认退款
     * 
     * @param productOrderId
     * @return
     */
    public JsonBag confirmRefund(long productOrderId) {
        // Differs from cancelRefund only in the path suffix (/confirm against /cancel) and in the
        // fallback message.
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair(
                    "productOrderId", Long.toString(productOrderId)));
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/refund/confirm", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "确认退款失败！";
        }
        return bag;
    }
    
    /**
     * Fallback message on failure reads "cancel refund failed".
     */
    public JsonBag cancelRefund(long productOrderId) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair(
                    "productOrderId", Long.toString(productOrderId)));
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/refund/cancel", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "取消退款失败！";
        }
        return bag;
    }

    /**
     * Sends only productOrderId to /order/receipt; failure returns the generic "unknown error"
     * bag.
     */
    public JsonBag receipt(long productOrderId) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair(
                    "productOrderId", Long.toString(productOrderId)));
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/receipt", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "未知错误！";
        }
        return bag;
    }

    /**
     * The parameter is named retrunReason, but the request key below is "returnReason", which is
     * what the server receives.
     */
    public JsonBag applyReturn(long productOrderId, String retrunReason) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair(
                    "productOrderId", Long.toString(productOrderId)));
            // No check on the reason string, as in applyRefund.
            params.add(new BasicNameValuePair(
                    "returnReason", retrunReason));
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/return/apply", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "申请退货失败！";
        }
        return bag;
    }
    
    /**
     * Mirrors cancelApplyRefund, using the /order/return/apply/cancel path.
     */
    public JsonBag cancelApplyReturn(long productOrderId) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair(
                    "productOrderId", Long.toString(productOrderId)));
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/return/apply/cancel", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "取消退货申请失败！";
        }
        return bag;
    }

    /**
     * Mirrors confirmRefund under /order/return; the message reads "confirm return failed".
     */
    public JsonBag confirmReturn(long productOrderId) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair(
                    "productOrderId", Long.toString(productOrderId)));
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/return/confirm", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "确认退货失败！";
        }
        return bag;
    }
    
    /**
     * Mirrors cancelRefund under /order/return; the message reads "cancel return failed".
     */
    public JsonBag cancelReturn(long productOrderId) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair(
                    "productOrderId", Long.toString(productOrderId)));
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/return/cancel", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "取消退货失败！";
        }
        return bag;
    }

    /**
     * Posts to /order/payment and parses with parseWholeJson; see goPay for the other payment
     * path.
     */
    public JsonBag doPay(long productOrderId) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair(
                    "productOrderId", Long.toString(productOrderId)));
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/payment", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "未知错误！";
        }
        return bag;
    }
    
    /**
     * This and the next three remind methods differ only in the last path segment under
     * /order/remind (pay, delivery, receiving, comment); each sends productOrderId alone.
     */
    public JsonBag remindPay(long productOrderId) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair(
                    "productOrderId", Long.toString(productOrderId)));
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/remind/pay", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "未知错误！";
        }
        return bag;
    }
    
    /**
     * Path segment here is "delivery"; otherwise the same as remindPay.
     */
    public JsonBag remindDelivery(long productOrderId) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair(
                    "productOrderId", Long.toString(productOrderId)));
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/remind/delivery", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "未知错误！";
        }
        return bag;
    }
    
    /**
     * Path segment here is "receiving"; otherwise the same as remindPay.
     */
    public JsonBag remindReceiving(long productOrderId) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair(
                    "productOrderId", Long.toString(productOrderId)));
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/remind/receiving", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "未知错误！";
        }
        return bag;
    }
    
    /**
     * Path segment here is "comment"; otherwise the same as remindPay.
     */
    public JsonBag remindComment(long productOrderId) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair(
                    "productOrderId", Long.toString(productOrderId)));
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/remind/comment", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "未知错误！";
        }
        return bag;
    }
    
    /**
     * Passes -1, so no checkId is sent, with the default pageSize of 10.
     */
    public JsonBag getPaymentList() {
        return getPaymentList(-1, 10);
    }
    
    /**
     * Java picks this overload for an int argument: getPaymentList(20) sends pageSize=20 and no
     * checkId.
     */
    public JsonBag getPaymentList(int pageSize) {
        return getPaymentList(-1, pageSize);
    }
    
    /**
     * Picked for a long argument: getPaymentList(20L) sends checkId=20 and pageSize=10, so the
     * literal's type decides which parameter the number fills.
     */
    public JsonBag getPaymentList(long checkId) {
        return getPaymentList(checkId, 10);
    }
    
    /**
     * checkId is left out only when it is exactly -1; pageSize is always sent, with no check for
     * zero or negative values.
     */
    public JsonBag getPaymentList(long checkId, int pageSize) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if (checkId != -1) {
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            }
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            
            // List queries use parseWholeJson, as do the matching CheckIds queries.
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/buyer/payment/list", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "待付款的订单列表读取失败,未知错误！";
        }
        return bag;
    }
    
    /**
     * Same defaults and sentinel as getPaymentList, but the request goes to the /ids path instead
     * of /list.
     */
    public JsonBag getPaymentCheckIds() {
        return getPaymentCheckIds(-1, 10);
    }
    
    public JsonBag getPaymentCheckIds(int pageSize) {
        return getPaymentCheckIds(-1, pageSize);
    }
    
    public JsonBag getPaymentCheckIds(long checkId) {
        return getPaymentCheckIds(checkId, 10);
    }
    
    /**
     * Builds exactly the same parameters as getPaymentList(long, int); only the path differs, and
     * the failure message is shared with it.
     */
    public JsonBag getPaymentCheckIds(long checkId, int pageSize) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if (checkId != -1) {
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            }
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/buyer/payment/ids", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "待付款的订单列表读取失败,未知错误！";
        }
        return bag;
    }
    
    /**
     * Seller-side list; same -1 and 10 defaults as the buyer payment list.
     */
    public JsonBag getConsignmentList() {
        return getConsignmentList(-1, 10);
    }
    
    public JsonBag getConsignmentList(int pageSize) {
        return getConsignmentList(-1, pageSize);
    }
    
    public JsonBag getConsignmentList(long checkId) {
        return getConsignmentList(checkId, 10);
    }
    
    /**
     * Same parameter rules as getPaymentList(long, int), sent to /order/seller/consignment/list.
     */
    public JsonBag getConsignmentList(long checkId, int pageSize) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if (checkId != -1) {
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            }
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/seller/consignment/list", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "待卖家发货的订单列表读取失败,未知错误！";
        }
        return bag;
    }
    
    /**
     * Forwards with no checkId and a pageSize of 10.
     */
    public JsonBag getConsignmentCheckIds() {
        return getConsignmentCheckIds(-1, 10);
    }
    
    public JsonBag getConsignmentCheckIds(int pageSize) {
        return getConsignmentCheckIds(-1, pageSize);
    }
    
    public JsonBag getConsignmentCheckIds(long checkId) {
        return getConsignmentCheckIds(checkId, 10);
    }
    
    /**
     * Same parameters as getConsignmentList(long, int), sent to the seller consignment /ids path.
     */
    public JsonBag getConsignmentCheckIds(long checkId, int pageSize) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if (checkId != -1) {
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            }
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/seller/consignment/ids", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "待卖家发货的订单列表读取失败,未知错误！";
        }
        return bag;
    }

    /**
     * Forwards with no checkId and a pageSize of 10.
     */
    public JsonBag getReceiptList() {
        return getReceiptList(-1, 10);
    }
    
    /**
     * Declared before the int overload here, but the choice between them depends on the argument's
     * type, not on order: getReceiptList(5L) sets checkId, getReceiptList(5) sets pageSize.
     */
    public JsonBag getReceiptList(long checkId) {
        return getReceiptList(checkId, 10);
    }
    
    public JsonBag getReceiptList(int pageSize) {
        return getReceiptList(-1, pageSize);
    }
    
    /**
     * Same rules: checkId sent unless -1, pageSize always sent; the buyer receipt list path.
     */
    public JsonBag getReceiptList(long checkId, int pageSize) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if (checkId != -1) {
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            }
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/buyer/receipt/list", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "待买家收货的订单列表读取失败,未知错误！";
        }
        return bag;
    }
    
    /**
     * Forwards with no checkId and a pageSize of 10.
     */
    public JsonBag getReceiptCheckIds() {
        return getReceiptCheckIds(-1, 10);
    }
    
    public JsonBag getReceiptCheckIds(int pageSize) {
        return getReceiptCheckIds(-1, pageSize);
    }
    
    public JsonBag getReceiptCheckIds(long checkId) {
        return getReceiptCheckIds(checkId, 10);
    }
    
    /**
     * Same parameters as getReceiptList(long, int), sent to the /ids path.
     */
    public JsonBag getReceiptCheckIds(long checkId, int pageSize) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if (checkId != -1) {
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            }
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/buyer/receipt/ids", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "待买家收货的订单列表读取失败,未知错误！";
        }
        return bag;
    }

    /**
     * Forwards with no checkId and a pageSize of 10.
     */
    public JsonBag getSuccessList() {
        return getSuccessList(-1, 10);
    }
    
    public JsonBag getSuccessList(int pageSize) {
        return getSuccessList(-1, pageSize);
    }
    
    public JsonBag getSuccessList(long checkId) {
        return getSuccessList(checkId, 10);
    }
    
    /**
     * Lists completed orders with the same checkId and pageSize rules as the other list queries.
     */
    public JsonBag getSuccessList(long checkId, int pageSize) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if (checkId != -1) {
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            }
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/success/list", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "历史成功的订单列表读取失败,未知错误！";
        }
        return bag;
    }
    
    /**
     * Forwards with no checkId and a pageSize of 10.
     */
    public JsonBag getSuccessCheckIds() {
        return getSuccessCheckIds(-1, 10);
    }
    
    public JsonBag getSuccessCheckIds(int pageSize) {
        return getSuccessCheckIds(-1, pageSize);
    }
    
    public JsonBag getSuccessCheckIds(long checkId) {
        return getSuccessCheckIds(checkId, 10);
    }
    
    /**
     * Same parameters as getSuccessList(long, int), sent to /order/success/ids.
     */
    public JsonBag getSuccessCheckIds(long checkId, int pageSize) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if (checkId != -1) {
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            }
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/success/ids", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "历史成功的订单列表读取失败,未知错误！";
        }
        return bag;
    }
    
    /**
     * An int argument lands here and fills pageSize, with no checkId.
     */
    public JsonBag getRefundList(int pageSize) {
        return getRefundList(-1, pageSize);
    }
    
    /**
     * A long argument lands here and fills checkId, with pageSize 10.
     */
    public JsonBag getRefundList(long checkId) {
        return getRefundList(checkId, 10);
    }
    
    /**
     * Same parameter rules as the other list queries; the refund list path.
     */
    public JsonBag getRefundList(long checkId, int pageSize) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if (checkId != -1) {
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            }
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/refund/list", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "待退款的订单列表读取失败,未知错误！";
        }
        return bag;
    }
    
    /**
     * Forwards with no checkId and a pageSize of 10.
     */
    public JsonBag getRefundCheckIds() {
        return getRefundCheckIds(-1, 10);
    }
    
    public JsonBag getRefundCheckIds(int pageSize) {
        return getRefundCheckIds(-1, pageSize);
    }
    
    public JsonBag getRefundCheckIds(long checkId) {
        return getRefundCheckIds(checkId, 10);
    }
    
    /**
     * Same parameters as getRefundList(long, int), sent to /order/refund/ids.
     */
    public JsonBag getRefundCheckIds(long checkId, int pageSize) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if (checkId != -1) {
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            }
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/refund/ids", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "待退款的订单列表读取失败,未知错误！";
        }
        return bag;
    }
    
    /**
     * An int argument fills pageSize here, with no checkId.
     */
    public JsonBag getReturnList(int pageSize) {
        return getReturnList(-1, pageSize);
    }
    
    /**
     * A long argument fills checkId here, with pageSize 10.
     */
    public JsonBag getReturnList(long checkId) {
        return getReturnList(checkId, 10);
    }
    
    /**
     * Same parameter rules as the other list queries; the return list path.
     */
    public JsonBag getReturnList(long checkId, int pageSize) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if (checkId != -1) {
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            }
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/return/list", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "待退货的订单列表读取失败,未知错误！";
        }
        return bag;
    }
    
    /**
     * Forwards with no checkId and a pageSize of 10.
     */
    public JsonBag getReturnCheckIds() {
        return getReturnCheckIds(-1, 10);
    }
    
    public JsonBag getReturnCheckIds(int pageSize) {
        return getReturnCheckIds(-1, pageSize);
    }
    
    public JsonBag getReturnCheckIds(long checkId) {
        return getReturnCheckIds(checkId, 10);
    }
    
    /**
     * Same parameters as getReturnList(long, int), sent to /order/return/ids.
     */
    public JsonBag getReturnCheckIds(long checkId, int pageSize) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if (checkId != -1) {
                params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
            }
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            bag = JsonParser.parseWholeJson(HttpUtil.getString(
                    "/order/return/ids", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            bag.message = "待退货的订单列表读取失败,未知错误！";
        }
        return bag;
    }
    
    /**
     * The quantity goes under the key "count" here, while confirm sends it as "quantity"; each
     * endpoint expects its own key. All three values are always sent, with no sentinel, and the
     * reply is parsed with parseJson.
     */
    public JsonBag calcFreight(long productId , int  count, long receivingId) {
        JsonBag bag = null;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("productId", Long.toString(productId)));
            params.add(new BasicNameValuePair("count", Integer.toString(count)));
            params.add(new BasicNameValuePair("receivingId", Long.toString(receivingId)));
            
            bag = JsonParser.parseJson(HttpUtil.getString(
                    "/order/transportation/expenses", params));
        } catch (Exception e) {
            Log.write(e);
            bag = new JsonBag();
            // Fallback message reads "freight calculation failed, unknown error".
            bag.message = "计算物流费用失败,未知错误！";
        }
        
        return bag;
    }
}
