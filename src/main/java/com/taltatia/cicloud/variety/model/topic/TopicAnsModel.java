/*
 * Answer result bean holding an isRight value, a coin amount and an answer bitmask, plus a letter
 * rendering of that mask.
 */
package com.taltatia.cicloud.variety.model.topic;

public class TopicAnsModel {
    private int isRight;
    private long coin;
    private int ans;

    public int getIsRight() {
        return isRight;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public int getAns() {
        return ans;
    }

    public void setAns(int ans) {
        this.ans = ans;
    }

    /**
     * Bits 0 to 3 of ans map to A to D and are joined by commas in that order. For example, ans 5
     * (binary 101) gives A,C, ans 0 gives an empty string, and bits above 3 are ignored.
     */
    public String getAnsString(){
        String[] list = {"A","B","C","D"};
        StringBuffer stringBuffer = new StringBuffer();

        for (int i = 0; i < list.length; i++) {
            int bit = 1 << i;
            if((ans & bit) == bit){
                if(stringBuffer.length() != 0) stringBuffer.append(",");
                stringBuffer.append(list[i]);
            }
        }
        return stringBuffer.toString();
    }
}
