/*
 * Holds one meal entry: an id, a name, two date strings, a fee type, a price, bmNum and whether
 * the entry is currently chosen.
 */
package cn.britenor.wbw.entity;

public class ActivityMealItems {
    private Integer mealId;// id
    private String mealName;//名称
    private String date;//时间
    private String activityDate;//时间


    /**
     * The fields read by these accessors are declared at the bottom of the class; Java resolves
     * them regardless of order.
     */
    public int getFeeType() {
        return feeType;
    }

    public void setFeeType(int feeType) {
        this.feeType = feeType;
    }

    /**
     * The flag is exposed as a bean property through isChoose and setChoose, and it starts false.
     */
    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }

    public Integer getMealId() {
        return mealId;
    }

    public void setMealId(Integer mealId) {
        this.mealId = mealId;
    }

    public String getMealName() {
        return mealName;
    }

    public void setMealName(String mealName) {
        this.mealName = mealName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getActivityDate() {
        return activityDate;
    }

    public void setActivityDate(String activityDate) {
        this.activityDate = activityDate;
    }

    /**
     * price and bmNum are wrapper types, so they are null until set, and unboxing a null one into
     * a primitive throws NullPointerException.
     */
    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public Integer getBmNum() {
        return bmNum;
    }

    public void setBmNum(Integer bmNum) {
        this.bmNum = bmNum;
    }

    /**
     * feeType is a primitive and reads 0 when it was never set.
     */
    private int feeType;//收费类型
    private boolean isChoose = false;
    private Float price;
    private Integer bmNum;
}
