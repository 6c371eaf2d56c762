// Stand-in for the analytics SDK's page tracker (not available here): page timing is dropped.
package statistics;

public class Sa {

    public static Page page(String name) {
        return new Page();
    }

    public static class Page {
        public void start() {
        }

        public void end() {
        }
    }
}
