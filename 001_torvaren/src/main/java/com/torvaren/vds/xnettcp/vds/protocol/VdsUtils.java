package com.torvaren.vds.xnettcp.vds.protocol;

public class VdsUtils {
    /**
     * 분/초 기준으로 몇번째 프레임인지를 변환 (기준 프레임은 1)
     * @param cycle 수집 주기 (ex. 15)
     * @param min 분
     * @param sec 초
     * @return 프레임 번호
     */
    public static byte getFrameNo(int cycle, int min, int sec) {
        // cycle 주기에서의 frameNo 계산
        // ex. 15초 주기
        return (byte)(((min * 60) + sec) / cycle + 1);
    }
}
