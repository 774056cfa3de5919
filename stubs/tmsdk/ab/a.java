// Stand-in for the media SDK's recording service (not the vendor's code). The project calls
// nothing on it; it only has to be loaded.
package tmsdk.ab;

public interface a {
}
