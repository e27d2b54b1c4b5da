// Stand-in for the ad controller of the ad service, which can not be had here: it does nothing.
package unnamed;

public class AdController {
    public AdController(double ratio, int count) {
    }
}
