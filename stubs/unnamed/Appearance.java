// Stand-in for the game's 3D renderer, which is not rebuilt: an appearance holds nothing.
package unnamed;

/**
 * Appearance - stand-in for a mesh's material.
 */
public final class Appearance {
}
