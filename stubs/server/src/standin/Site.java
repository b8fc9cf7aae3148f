package standin;

import java.io.IOException;

/** One of the app's servers, or a part of one: answers the calls it knows and leaves the others. */
public interface Site {
    /** Answers the call and returns true, or returns false when the call is not this site's. */
    boolean serve(Call call) throws IOException;
}
