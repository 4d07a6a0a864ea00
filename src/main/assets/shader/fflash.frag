#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float time;

// the sprite, lightened along a diagonal band that sweeps across once per time unit
void main()
{
    vec4 color = v_color * texture2D(u_texture, v_texCoords);
    float pos = (v_texCoords.x + v_texCoords.y) * 0.5;
    float band = 1.0 - smoothstep(0.0, 0.12, abs(pos - fract(time)));
    gl_FragColor = vec4(color.rgb + band * 0.5 * color.a, color.a);
}
