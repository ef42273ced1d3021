import com.zenlavel.earthview.Grid;

/**
 * Orthographic projection of the lunar disc. forwardPoints, reversePoints and isPointVisible are
 * the ones Grid draws its lines with, so the mouse, the overlay dots and the grid agree.
 */
public class MoonOrtho extends Grid {
}
