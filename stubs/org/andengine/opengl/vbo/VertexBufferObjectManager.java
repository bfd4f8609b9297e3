/* Stand-in for AndEngine GLES2 (not served by any registry): written from the game's calls, not the engine's source. */
package org.andengine.opengl.vbo;

/** Owns the vertex buffers that shapes draw from; the stand-in draws nothing. */
public class VertexBufferObjectManager {
}
