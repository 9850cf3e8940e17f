// mediump, as in the fragment shader: a uniform that both stages use has one precision
uniform mediump mat4 u_MVMatrix;
uniform mat4 u_MVPMatrix;

attribute vec4 a_Position;
attribute vec2 a_TextureCoordinates;

varying vec3 v_Position;
varying vec2 v_TextureCoordinates;

void main()
{
    // eye-space position, for the lighting
    v_Position = vec3(u_MVMatrix * a_Position);
    v_TextureCoordinates = a_TextureCoordinates;
    gl_Position = u_MVPMatrix * a_Position;
}
