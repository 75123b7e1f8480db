package cn.com.chinatelecom.account.api.util;

/** Stand-in for the China Telecom account sign-in SDK's endpoints: its log server (a .example host, see stubs/hosts). */
public class AppKeys {
    public static String getReportUrl() {
        return "https://log.ctaccount.example/ctaccount/log/report";
    }
}
