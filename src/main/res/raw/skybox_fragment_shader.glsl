precision mediump float;

uniform sampler2D u_Color;

varying vec3 v_Direction;

void main()
{
    // longitude and latitude of the direction
    vec3 d = normalize(v_Direction);
    vec2 coordinates = vec2(atan(d.x, -d.z) / 6.2831853 + 0.5, 0.5 - asin(d.y) / 3.1415927);
    gl_FragColor = texture2D(u_Color, coordinates);
}
