uniform mat4 u_MVPMatrix;

attribute vec3 a_Position;

varying vec3 v_Direction;

void main()
{
    v_Direction = a_Position;
    // w for z puts the sky on the far plane
    gl_Position = (u_MVPMatrix * vec4(a_Position, 1.0)).xyww;
}
