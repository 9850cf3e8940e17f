precision mediump float;

uniform mat4 u_MVMatrix;
uniform sampler2D u_Color;
uniform sampler2D u_Normal;
uniform sampler2D u_Occlusion;
// light positions in eye space
uniform vec3 u_KeyLightPos;
uniform vec3 u_RimLightPos;
uniform vec4 u_LightColor;

varying vec3 v_Position;
varying vec2 v_TextureCoordinates;

void main()
{
    // object-space normal map, into eye space
    vec3 normal = texture2D(u_Normal, v_TextureCoordinates).rgb * 2.0 - 1.0;
    normal = normalize(vec3(u_MVMatrix * vec4(normal, 0.0)));

    float key = max(dot(normal, normalize(u_KeyLightPos - v_Position)), 0.0);
    float rim = max(dot(normal, normalize(u_RimLightPos - v_Position)), 0.0);
    vec4 diffuse = u_LightColor * key + vec4(rim);

    gl_FragColor = diffuse * texture2D(u_Occlusion, v_TextureCoordinates).r
            * texture2D(u_Color, v_TextureCoordinates);
}
