package cn.zenrevik.sing.ui.task;

/**
 * The state a karaoke list page hands to its section adapter: which request filled the page
 * (1000 home, 1001 song lists, 1002 subject detail, 1005 search) and the page source code that
 * clicks in the list pass on to the pages they open.
 */
public class KSingRequestTask {

    public final int requestType;

    /** The page source code (psrc) of the page that made the request. */
    public final String context;

    public KSingRequestTask(int requestType, String context) {
        this.requestType = requestType;
        this.context = context;
    }
}
