package e.h.a.a.w4;

import java.io.IOException;

/** Stand-in for the video renderer's data source (ExoPlayer's DataSource, under the name the callers use). */
public interface t {
    /** Opens the address and returns the length of its data (-1 when unknown). */
    long open(String url) throws IOException;

    void close() throws IOException;

    /** Stand-in for DataSource.Factory. */
    interface a_2 {
        t createDataSource();
    }
}
