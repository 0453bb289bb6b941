package cn.britenor.wbw.entity;

/** Only named by the unused NearbyActivityResult. */
public class NearbyActivity {
}
